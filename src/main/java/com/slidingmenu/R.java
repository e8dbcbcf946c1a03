package com.slidingmenu;

/*Clase Java autogenerada a partir de las diferentes carpetas que conforman el proyecto
poe cada uno de los recursos que el mismo posee.
Residen en las carpetas res y assets (html).
No se debe editar*/
public final class R {

    public static final class drawable {
        public static final int ic_launcher = 0x7f0200cd;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f080000;

        /** 
        Application theme.
        All customizations that are NOT specific to a particular API-level can go here.
    
        */
        public static final int AppTheme = 0x7f080001;
    }

    public static final class string {
        public static final int app_name = 0x7f070000;
    }
}
