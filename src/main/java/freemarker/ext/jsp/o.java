/*
 * Builds a constant key once, when the class loads: the FreeMarkerJspFactory21 class name followed
 * by "#jspAppContext". The class is resolved by name, and a lookup failure is turned into an
 * error.
 */
package freemarker.ext.jsp;

class o extends e {
   static Class factoryClass;
   private static final String jspAppContextKey;

   static {
      StringBuffer buffer = new StringBuffer();
      // The class reference is looked up once, then cached in o.factoryClass.
      Class factoryClass = o.factoryClass;
      if (factoryClass == null) {
         factoryClass = class$("freemarker.ext.jsp.FreeMarkerJspFactory21");
         o.factoryClass = factoryClass;
      }

      // The result is "freemarker.ext.jsp.FreeMarkerJspFactory21#jspAppContext".
      jspAppContextKey = buffer.append(factoryClass.getName()).append("#jspAppContext").toString();
   }

   static Class class$(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException ex) {
         // Keeps the ClassNotFoundException as the cause, so the failure shows up as an Error
         // while the class loads.
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
      }
   }
}
