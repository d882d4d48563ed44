/*
 * Wraps a parent HTTP servlet response and keeps the ba owner and the PrintWriter passed in at
 * construction.
 */
package freemarker.ext.jsp;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

class ly_2 extends HttpServletResponseWrapper {
   private final ba owner;
   private final PrintWriter writer;

   ly_2(ba owner, HttpServletResponse parent, PrintWriter writer) {
      super(parent);
      this.owner = owner;
      this.writer = writer;
   }
}
