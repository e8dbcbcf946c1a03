/*
 * A mutable holder for the fields of a notification, with public string constants and a nested set
 * of action values. The constructor sets every field to "" so a fresh instance never returns null.
 * clearAll then switches every field to null. Apart from that the getters and setters only read
 * and write their own field.
 */
package com.garsanor.renfecercanias.datamodel;

public class MyNotification {

    public static final String NOTIF_ACTION = "action";
    public static final String NOTIF_DESTINO = "destino";
    public static final String NOTIF_CHECK_IN = "checkInDate";
    public static final String NOTIF_CHECK_OUT = "checkOutDate";
    public static final String NOTIF_PEOPLE = "people";
    public static final String NOTIF_PROMO_CODE = "promoCode";
    /**
     * Unlike most of the constants beside it, this value does not equal the name of the field it
     * sits next to (message).
     */
    public static final String NOTIF_MESSAGE = "payload";
    public static final String NOTIF_TRACKING_ID = "trackingId";
    public static final String NOTIF_NOTIFICATION_ID = "notificationId";


    /**
     * NONE is the empty string, the same value the constructor gives action. A freshly built
     * instance therefore has action equal to ACTION.NONE.
     */
    public interface ACTION {
        String HOME = "home";
        String SEARCH = "search";
        String NONE = "";
    }

    private String action;
    private String destino;
    private String checkInDate;
    private String checkOutDate;
    private String people;
    private String promoCode;
    private String message;
    private String notificationId;
    private String trackingId;

    /**
     * Every field starts as "" rather than null, so each getter returns a non-null string until
     * clearAll or a setter changes it.
     */
    public MyNotification(){
        setAction("");
        setDestino("");
        setNotificationId("");
        setTrackingId("");
        setCheckInDate("");
        setCheckOutDate("");
        setPeople("");
        setPromoCode("");
        setMessage("");
    }
    
    /**
     * Sets fields to null, not back to the constructor's "". After this call getAction() returns
     * null, which no longer equals ACTION.NONE.
     */
    public void clearAll(){
        setAction(null);
        setDestino(null);
        setNotificationId(null);
        setTrackingId(null);
        setCheckInDate(null);
        setCheckOutDate(null);
        setPeople(null);
        setPromoCode(null);
        setMessage(null);
    }

    public String getDestino() {
        return destino;
    }

    public void setDestino(String destino) {
        this.destino = destino;
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }

    public void setCheckOutDate(String checkOutDate) {
        this.checkOutDate = checkOutDate;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The getter is named getNotifTrackingId while its setter is setTrackingId; both read and
     * write the same trackingId field.
     */
    public String getNotifTrackingId() {
        return trackingId;
    }

    public void setTrackingId(String notifTrackingId) {
        this.trackingId = notifTrackingId;
    }

    /**
     * Pairs with setNotificationId; both touch notificationId.
     */
    public String getNotifNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notifNotificationId) {
        this.notificationId = notifNotificationId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
