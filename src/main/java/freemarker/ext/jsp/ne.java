package freemarker.ext.jsp;

import freemarker.template.utility.SecurityUtilities;

import java.io.Writer;

import javax.servlet.jsp.JspWriter;

class ne extends JspWriter {
   /**
    * Platform line separator, with "\n" as the default value.
    */
   static final char[] lineSeparator = SecurityUtilities.getSystemProperty("line.separator", "\n").toCharArray();
   private final Writer writer;

   ne(Writer writer) {
      // Buffer size 0 with auto-flush on.
      super(0, true);
      this.writer = writer;
   }
}
