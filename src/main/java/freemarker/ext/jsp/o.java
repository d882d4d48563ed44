package freemarker.ext.jsp;

class o extends e {
   static Class if__3;
   private static final String do__4;

   static {
      StringBuffer buffer = new StringBuffer();
      // The class reference is looked up once, then cached in if__3.
      Class factoryClass = o.if__3;
      if (factoryClass == null) {
         factoryClass = class$("freemarker.ext.jsp.FreeMarkerJspFactory21");
         o.if__3 = factoryClass;
      }

      // Key is the factory class name plus "#jspAppContext".
      do__4 = buffer.append(factoryClass.getName()).append("#jspAppContext").toString();
   }

   static Class class$(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException ex) {
         // A missing class surfaces as NoClassDefFoundError, keeping the lookup failure as its
         // cause.
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
      }
   }
}
