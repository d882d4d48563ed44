/*
 * Holds a mutable float x,y point and offers distance and squared-distance helpers, both as static
 * methods on raw coordinates and as instance methods measured from this point.
 */
package app.bezier;

/**
 * Point class to hold (x,y) coordinates.
 */
public class Point2D 
{
  public float x;
  public float y;
  
  public Point2D() {}
  
  public Point2D(float x, float y) 
  {
    this.x = x;
	this.y = y;
  }

  public static float distance(float x0, float y0, float x1, float y1) 
  {
	float xo = x0-x1;
	float yo = y0-y1;
    return (float)Math.sqrt(xo*xo + yo*yo);
  }

  /**
   * Skips the square root; squared distances keep the same ordering, so they serve for
   * comparisons.
   */
  public static float distanceSquared(float x0, float y0, float x1, float y1)
  {
	float xo = x0-x1;
	float yo = y0-y1;
    return (xo*xo + yo*yo);
  }

  public float distance(float x, float y) 
  {
	float xo = x-this.x;
	float yo = y-this.y;
    return (float)Math.sqrt(xo*xo + yo*yo);
  }

  public float distance(Point2D pt) 
  {
	float xo = pt.x - x;
	float yo = pt.y - y;
    return (float)Math.sqrt(xo*xo + yo*yo);
  }
  
  public float distanceSquared(float x, float y) 
  {
	float xo = x - this.x;
	float yo = y - this.y;
    return (xo*xo + yo*yo);
  }
  
  public float distanceSquared(Point2D pt) 
  {
	float xo = pt.x - x;
	float yo = pt.y - y;
    return (xo*xo + yo*yo);
  }
  
  public void set(float x, float y) 
  {
	this.x = x;
	this.y = y;
  }
  
  public void set(Point2D p) 
  {
    set(p.x, p.y);
  }
  
  /**
   * Compares coordinates with float ==, so both must match exactly.
   */
  @Override
  public boolean equals(Object obj) 
  {
    if (obj == this) return true;
    if (obj instanceof Point2D) {
      Point2D pt = (Point2D)obj;
      return (x == pt.x) && (y == pt.y);
    }
    return false;
  }
  
  /**
   * Multiplication binds before XOR, so the y bits are multiplied by 31 and then mixed with the x
   * bits; coordinates with identical bit patterns give identical hashes.
   */
  @Override
  public int hashCode() 
  {
	int xBits = Float.floatToIntBits(x);
	int yBits = Float.floatToIntBits(y);
    return xBits ^ yBits * 31;
  }
  
  @Override
  public String toString() 
  {
    return "Point2D[" + x + ", " + y + "]"; 
  }
}
