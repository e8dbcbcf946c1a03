/*
 * Mutable holder pairing an update-time string with a file string. The two-argument constructor or
 * the setters fill them, and the no-argument constructor leaves both null.
 */
package com.garsanor.renfecercanias.config.classes;

public class ConfigNucleo {

    /**
     * Kept as raw text. Unlike Nucleo, nothing here parses it into a Date.
     */
    private String _dateTimeUpdate;
    private String _file;

    public ConfigNucleo() {

    }

    public ConfigNucleo(String _dateTimeUpdate, String _file) {
        this._dateTimeUpdate = _dateTimeUpdate;
        this._file = _file;
    }

    public String get_dateTimeUpdate() {
        return _dateTimeUpdate;
    }

    public void set_dateTimeUpdate(String _dateTimeUpdate) {
        this._dateTimeUpdate = _dateTimeUpdate;
    }

    public String get_file() {
        return _file;
    }

    public void set_file(String _file) {
        this._file = _file;
    }
}
