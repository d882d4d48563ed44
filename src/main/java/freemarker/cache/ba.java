package freemarker.cache;

final class ba { 
    
    static Class do__4;
    static Class if__3;
    
    /**
     * Loaders from the same package as Configuration or TemplateLoader get their short class name.
     * All others keep the fully qualified one.
     */
    public static String do__4(TemplateLoader loader) {
        Class loaderClass = loader.getClass();
        Package loaderPackage = loaderClass.getPackage();
        if(loaderPackage != (do__4 != null ? do__4 : (do__4 = class$("freemarker.template.Configuration"))).getPackage()
                && loaderPackage != (if__3 != null ? if__3 : (if__3 = class$("freemarker.cache.TemplateLoader"))).getPackage()) {
            return loaderClass.getName();
        }
        else {
            return if__3(loaderClass);
        }
    }
    
    /**
     * A lookup failure becomes NoClassDefFoundError with the original exception as its cause.
     */
    static Class class$(String name) {
        try {
            return Class.forName(name);
        }
        catch(ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
    
    /**
     * foo.Bar gives Bar. A name without a dot is returned as is.
     */
    private static String if__3(Class clazz) {
        String name = clazz.getName();
        int pos = name.lastIndexOf('.');
        if(pos >= 0) {
            return name.substring(pos + 1);
        }
        else {
            return name;
        }
    }
}
