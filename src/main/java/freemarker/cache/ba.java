/*
 * Gives a display name for a template loader's class. The result is the bare class name when the
 * class is in the same package as Configuration or TemplateLoader, and the fully qualified name
 * otherwise. The two Class fields cache those lookups after first use.
 */
package freemarker.cache;

final class ba { 
    
    static Class configurationClass;
    static Class templateLoaderClass;
    
    public static String getClassName(TemplateLoader loader) {
        Class loaderClass = loader.getClass();
        Package loaderPackage = loaderClass.getPackage();
        if(loaderPackage != (configurationClass != null ? configurationClass : (configurationClass = class$("freemarker.template.Configuration"))).getPackage()
                && loaderPackage != (templateLoaderClass != null ? templateLoaderClass : (templateLoaderClass = class$("freemarker.cache.TemplateLoader"))).getPackage()) {
            return loaderClass.getName();
        }
        else {
            return shortClassName(loaderClass);
        }
    }
    
    /**
     * Turns a missing class into NoClassDefFoundError, keeping the original exception as its
     * cause.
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
     * For example, freemarker.cache.FileTemplateLoader gives FileTemplateLoader, and a name with
     * no dot comes back whole.
     */
    private static String shortClassName(Class clazz) {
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
