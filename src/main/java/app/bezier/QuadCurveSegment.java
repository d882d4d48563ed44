/*
 * Represents one quadratic curve segment plus a direction of 1 or -1 recording its traversal. The
 * curve is kept both as three points and as power-basis coefficients, so position at a parameter
 * is a Horner evaluation and the parameter at a given y is a quadratic root. Static helpers split
 * raw quadratics where y turns and add each piece, ordered by y, to a Vector. subCurve cuts a
 * segment to a y range by turning the bounds into parameters and subdividing.
 */
package app.bezier;

import java.util.Vector;

final class QuadCurveSegment extends CurveBase 
{
  private double startX;
  private double startY;
  private double controlX;
  private double controlY;
  private double endX;
  private double endY;
  /**
   * Power-basis coefficients of P(t) = const + linear*t + quad*t^2.
   */
  private double xConst;
  private double xLinear;
  private double xQuad;
  private double yConst;
  private double yLinear;
  private double yQuad;
  private double minX;
  private double maxX;

  @Override
  public int degree() 
  {
    return 2;
  }

  @Override
  public double leadingX() 
  {
    return (direction == 1) ? startX : endX;
  }

  @Override
  public double trailingX() 
  {
    return (direction == -1) ? startX : endX;
  }

  @Override
  public double endX() 
  {
    return endX;
  }

  @Override
  public double startX() 
  {
    return startX;
  }

  @Override
  public double maxX()
  {
    return maxX;
  }

  @Override
  public double minX()
  {
    return minX;
  }

  @Override
  public double leadingY() 
  {
    return (direction == 1) ? startY : endY;
  }

  @Override
  public double trailingY() 
  {
    return (direction == -1) ? startY : endY;
  }

  @Override
  public double endY() 
  {
    return endY;
  }

  @Override
  public double startY() 
  {
    return startY;
  }

  public QuadCurveSegment(double x0, double x1, double x2, double x3, double x4,
		double x5, int dir) 
  {
	super(dir);
	
	// keep the control point's y within the segment's y range
	if (x3 < x1) x3 = x1;
	else if (x3 > x5) x3 = x5;

	startX = x0;
	startY = x1;
	controlX = x2;
	controlY = x3;
	endX = x4;
	endY = x5;
	minX = java.lang.Math.min(java.lang.Math.min(x0, x4), x2);
	maxX = java.lang.Math.max(java.lang.Math.max(x0, x4), x2);
	
	// With start 0, control 1 and end 4, linear is 2 and quad is 2, so t = 0.5 gives 0 + 1 + 0.5 =
	// 1.5, matching 0.25*0 + 0.5*1 + 0.25*4.
	xConst = x0;
	xLinear = (x2 + x2) - x0 - x0;
	xQuad = x0 - x2 - x2 + x4;
	yConst = x1;
	yLinear = (x3 + x3) - x1 - x1;
	yQuad = x1 - x3 - x3 + x5;
  }

  /**
   * Finds t in [0,1] with quadratic*t^2 + linear*t + constant = y. Roots are t0/quadratic and c/t0
   * with t0 = -(linear + sign(linear)*sqrt(disc))/2, which avoids subtracting nearly equal values;
   * the first root in range wins. Failing that, the average of the values at t = 0 (c) and t = 1
   * (c + linear + quadratic) picks 0 when positive, else 1.
   */
  public static double solveParam(double y, double constant, double linear, double quadratic) 
  {
	double c = constant - y;

	if (quadratic == 0.0) 
	{
	  double t = -c / linear;
	  if (t >= 0.0 && t <= 1.0) {
		return t;
	  }
	} 
	else 
	{
	  double disc = linear * linear - 4.0 * quadratic * c;
	  if (disc >= 0.0) 
	  {
		disc = java.lang.Math.sqrt(disc);
		if (linear < 0.0) disc = -disc;
		double t0 = (disc + linear) / (-2.0);
		double t = t0 / quadratic;
		if (t >= 0.0 && t <= 1.0) return t;
		if (t0 != 0.0) 
		{
		  t = c / t0;
		  if (t >= 0.0 && t <= 1.0) return t;
		}
	  }
	}

	// no root inside [0, 1]: fall back to the nearer end
	return (0.0 < (c + (linear + c + quadratic)) / 2.0) ? 0.0 : 1.0;
  }

  /**
   * y at or beyond either stored end clamps to 0 or 1 without solving.
   */
  @Override
  public double tAtY(double x) 
  {
	if (x <= this.startY) return 0.0;
	else if (x >= this.endY) return 1.0;
	return solveParam(x, yConst, yLinear, yQuad);
  }

  @Override
  public double xAtY(double y) 
  {
	if (y <= startY) return startX;
	else if (y >= endY) return endX;
	return xAtT(tAtY(y));
  }

  @Override
  public double yAtT(double t) 
  {
	return ((yQuad * t + yLinear) * t + yConst);
  }

  @Override
  public double xAtT(double t) 
  {
	return ((xQuad * t + xLinear) * t + xConst);
  }

  /**
   * Level 0 is the value at val, 1 the first derivative, 2 the constant second derivative; any
   * other level gives 0.
   */
  @Override
  public double xDerivative(double val, int level) 
  {
	switch (level) 
	{
	  case 2:
		return 2.0 * xQuad;

	  case 1:
		return 2.0 * xQuad * val + xLinear;

	  case 0:
		return ((xQuad * val + xLinear) * val + xConst);
	}
	return 0.0;
  }

  @Override
  public double yDerivative(double val, int level) 
  {
	switch (level) 
	{
	  case 2:
		return 2.0 * yQuad;

	  case 1:
		return 2.0 * yQuad * val + yLinear;

	  case 0:
		return ((yQuad * val + yLinear) * val + yConst);
	}
	return 0.0;
  }

  /**
   * Returns the parameter where dx/dt is zero when it lies strictly between the arguments,
   * otherwise the second argument.
   */
  @Override
  public double extremumBetween(double y0, double y1) 
  {
	// Quad is monotonic in Y
	double val = -xLinear / (2.0 * xQuad);
	if (val > y0 && val < y1) return val;
	return y1;
  }

  /**
   * Writes the control point and then the end reached in traversal order, the start when direction
   * is -1.
   */
  @Override
  public int getPoints(float coords[]) 
  {
	coords[0] = (float) controlX;
	coords[1] = (float) controlY;
	if (direction == 1) 
	{
	  coords[2] = (float) endX;
	  coords[3] = (float) endY;
	} 
	else 
	{
	  coords[2] = (float) startX;
	  coords[3] = (float) startY;
	}
	return 2;
  }

  /**
   * De Casteljau split at t: afterwards srcOff..srcOff+5 hold the part from 0 to t and
   * srcOff+4..srcOff+9 the part from t to 1, sharing the split point; src needs ten slots from
   * srcOff.
   */
  public static void subdivide(double src[], int srcOff, double t) {
	double x1 = src[srcOff + 4];
	src[srcOff + 8] = x1;
	double y1 = src[srcOff + 5];
	src[srcOff + 9] = y1;

	double cx = src[srcOff + 2];
	double cy = src[srcOff + 3];

	double rightCx = (x1 - cx) * t + cx;
	double rightCy = (y1 - cy) * t + cy;

	double x0 = src[srcOff + 0];
	double y0 = src[srcOff + 1];

	double leftCx = x0 + (cx - x0) * t;
	double leftCy = y0 + (cy - y0) * t;

	src[srcOff + 2] = leftCx;
	src[srcOff + 3] = leftCy;

	src[srcOff + 4] = (rightCx - leftCx) * t + leftCx;
	src[srcOff + 5] = (rightCy - leftCy) * t + leftCy;

	src[srcOff + 6] = rightCx;
	src[srcOff + 7] = rightCy;
  }

  /**
   * The arguments are y bounds. Cutting at t1 first leaves the piece from 0 to t1 in eqn[0..5], so
   * t0 is rescaled into it: t0 = 0.2 and t1 = 0.8 cut at 0.25, and lo = 4 selects the second
   * piece.
   */
  @Override
  public CurveBase subCurve(double x0, double x1, int dir) 
  {
	int lo = 0;
	double t0;
	double t1;
	if (x0 <= startY) {
	  if (x1 >= endY) return flatSegment(dir);
	  t0 = 0.0;
	} else {
	  t0 = solveParam(x0, yConst, yLinear, yQuad);
	}
	if (x1 >= endY) {
	  t1 = 1.0;
	} else {
	  t1 = solveParam(x1, yConst, yLinear, yQuad);
	}
	double eqn[] = new double[10];
	eqn[0] = startX;
	eqn[1] = startY;
	eqn[2] = controlX;
	eqn[3] = controlY;
	eqn[4] = endX;
	eqn[5] = endY;
	if (t1 < 1.0) {
	  subdivide(eqn, 0, t1);
	}
	if (!(t0 <= 0.0)) {
	  subdivide(eqn, 0, t0 / t1);
	  lo += 4;
	}
	// The y ends are the requested bounds rather than computed values, so the new segment spans
	// exactly x0 to x1 in y.
	return new QuadCurveSegment(
			eqn[lo + 0],
			x0,
			eqn[lo + 2],
			eqn[lo + 3],
			eqn[lo + 4],
			x1, dir);
  }

  @Override
  public CurveBase reversed() 
  {
	return new QuadCurveSegment(startX, startY, controlX, controlY, endX, endY, -direction);
  }

  /**
   * Emits the start, the point where x turns if that parameter lies strictly inside (0,1), and the
   * end.
   */
  @Override
  public void drawTo(PathSink ps) 
  {
	ps.addPoint((float) startX, (float) startY);
	double xVert = -xLinear / (2.0 * xQuad);
	if (xVert > 0.0 && xVert < 1.0) 
	{
	  double yVert = yAtT(xVert);
	  ps.addPoint((float) xAtT(xVert), (float) yVert);
	}
	ps.addPoint((float) endX, (float) endY);
  }

  @Override
  public String describe() 
  {
	return "(" + formatNumber(controlX) + ", " + formatNumber(controlY) + "), ";
  }

  /**
   * Stores the lower-y end first, negating the direction when the start lies above the end; equal
   * end y values add nothing.
   */
  public static void addSegment(Vector curves, double x0, double x1, double x2, double x3, double x4, double x5, int y0) 
  {
	QuadCurveSegment qcs;
	if (x1 > x5) 
	{
	  qcs = new QuadCurveSegment(x4, x5, x2, x3, x0, x1, -y0);
	} 
	else if (x5 > x1) 
	{
	  qcs = new QuadCurveSegment(x0, x1, x2, x3, x4, x5, y0);
	} 
	else 
	{
	  return;
	}
	curves.add(qcs);
  }

  /**
   * Returns the parameter where dy/dt is zero, (y0 - y1)/(y0 - 2*y1 + y2), when it lies strictly
   * in (0,1): y values 0, 2, 0 give -2 / -4 = 0.5. Non-decreasing y values or a zero denominator
   * give no root.
   */
  public static int findCrossing(double y0, double y1, double y2, double roots[]) 
  {
	if (y0 <= y1 && y1 <= y2) 
	{
	  return 0;
	}
	double y01 = y0 - y1;
	double denom = y2 - y1 + y01;
	if (denom == 0.0) 
	{
	  return 0;
	}
	double t = y01 / denom;
	if (!(t <= 0.0) && !(t >= 1.0))
	{
	  roots[0] = t;
	  return 1;
	}
	return 0;
  }

  /**
   * Splits at that parameter so each half is monotonic in y; scratch needs ten slots, and when
   * direction is not 1 the second half is added first.
   */
  public static void splitAndAdd(Vector curves, double scratch[], double x0, double x1, double x2, double x3, double x4, double x5, int y0) 
  {
	int nz = findCrossing(x1, x3, x5, scratch);
	if (nz == 0) 
	{
	  addSegment(curves, x0, x1, x2, x3, x4, x5, y0);
	  return;
	}
	double crossY = scratch[0];
	scratch[0] = x0;
	scratch[1] = x1;
	scratch[2] = x2;
	scratch[3] = x3;
	scratch[4] = x4;
	scratch[5] = x5;
	subdivide(scratch, 0, crossY);
	int lo0 = (y0 == 1) ? 0 : 4;
	int lo1 = 4 - lo0;
	addSegment(curves, scratch[lo0 + 0], scratch[lo0 + 1], scratch[lo0 + 2], scratch[lo0 + 3], scratch[lo0 + 4], scratch[lo0 + 5], y0);
	addSegment(curves, scratch[lo1 + 0], scratch[lo1 + 1], scratch[lo1 + 2], scratch[lo1 + 3], scratch[lo1 + 4], scratch[lo1 + 5], y0);
  }
}
