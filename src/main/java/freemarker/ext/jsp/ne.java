/*
 * Adapts a plain Writer to the JspWriter API without a buffer of its own. Every print, println and
 * write call forwards at once to the wrapped writer: values become text through String.valueOf,
 * and lines end with the platform line separator. Because output is never held back, clear is
 * refused, clearBuffer does nothing and the remaining space is always zero. flush and close pass
 * through to the wrapped writer.
 */
package freemarker.ext.jsp;

import freemarker.template.utility.SecurityUtilities;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.jsp.JspWriter;

class ne extends JspWriter {
   /**
    * Read through SecurityUtilities, falling back to "\n" when the property can't be read.
    */
   static final char[] lineSeparator = SecurityUtilities.getSystemProperty("line.separator", "\n").toCharArray();
   private final Writer writer;

   ne(Writer writer) {
      // A buffer size of 0 with autoFlush on tells callers that nothing is held back, which
      // matches getRemaining returning 0.
      super(0, true);
      this.writer = writer;
   }

   // Nothing is buffered: each call goes straight to the wrapped writer.

   public void newLine() throws IOException {
      writer.write(lineSeparator);
   }

   public void print(boolean b) throws IOException {
      writer.write(String.valueOf(b));
   }

   public void print(char c) throws IOException {
      writer.write(c);
   }

   public void print(int i) throws IOException {
      writer.write(String.valueOf(i));
   }

   public void print(long l) throws IOException {
      writer.write(String.valueOf(l));
   }

   public void print(float f) throws IOException {
      writer.write(String.valueOf(f));
   }

   public void print(double d) throws IOException {
      writer.write(String.valueOf(d));
   }

   public void print(char[] s) throws IOException {
      writer.write(s);
   }

   public void print(String s) throws IOException {
      // String.valueOf turns a null String into the text "null" instead of handing null to the
      // writer.
      writer.write(String.valueOf(s));
   }

   public void print(Object obj) throws IOException {
      writer.write(String.valueOf(obj));
   }

   public void println() throws IOException {
      // Every println variant ends through newLine, so all of them use the same separator.
      newLine();
   }

   public void println(boolean x) throws IOException {
      print(x);
      newLine();
   }

   public void println(char x) throws IOException {
      print(x);
      newLine();
   }

   public void println(int x) throws IOException {
      print(x);
      newLine();
   }

   public void println(long x) throws IOException {
      print(x);
      newLine();
   }

   public void println(float x) throws IOException {
      print(x);
      newLine();
   }

   public void println(double x) throws IOException {
      print(x);
      newLine();
   }

   public void println(char[] x) throws IOException {
      print(x);
      newLine();
   }

   public void println(String x) throws IOException {
      print(x);
      newLine();
   }

   public void println(Object x) throws IOException {
      print(x);
      newLine();
   }

   public void write(char[] cbuf, int off, int len) throws IOException {
      writer.write(cbuf, off, len);
   }

   /** What was written has already gone on, so there is nothing left to clear. */
   public void clear() throws IOException {
      throw new IOException("Can't clear: the output has already been written");
   }

   /**
    * Nothing is buffered, so there is nothing to discard; unlike clear, it doesn't throw.
    */
   public void clearBuffer() {
   }

   public void flush() throws IOException {
      writer.flush();
   }

   public void close() throws IOException {
      // Closes the wrapped writer itself, so the writer can't be used afterwards by whoever
      // supplied it.
      writer.close();
   }

   public int getRemaining() {
      return 0;
   }
}
