/*
 * Converts cubic Bézier curves into lists of quadratic Bézier curves. flattenCubic first measures
 * a cubic's flatness. A flat enough cubic becomes a single quadratic. Otherwise splitAtExtrema
 * cuts it where x or y turns, subdivide halves each piece until it fits the limits, and
 * maxDeviation converts every resulting cubic and reports the worst control-point error. Between
 * steps a cubic travels as an eight-float array in the order start, control 1, control 2, end (x
 * then y), and the splitting steps overwrite that array in place; threshold and tolerance are read
 * during each call.
 */
package app.bezier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BezierFlattener
{
  private float threshold;
  private float tolerance;

  /**
   * Packs the cubic into the start, control, control, end float layout that computeFlatness reads.
   */
  public static float measureFlatness(CubicBezier cb)
  {
    return computeFlatness(new float[]
    {
      cb.x1, cb.y1, cb.ctrlx1, cb.ctrly1, cb.ctrlx2, cb.ctrly2, cb.x2, cb.y2
    });
  }

  public BezierFlattener(float threshold, float tolerance)
  {
    this.threshold = threshold;
    this.tolerance = tolerance;
  }

  /**
   * Compares only the control points; maxDeviation passes a cubic and its round trip through a
   * quadratic, which keep the same end points.
   */
  private static float maxCoordDelta(CubicBezier a, CubicBezier b)
  {
    float maxDelta = Math.abs(a.ctrlx1 - b.ctrlx1);
    float delta = Math.abs(a.ctrly1 - b.ctrly1);
    if (maxDelta < delta) maxDelta = delta;

    delta = Math.abs(a.ctrlx2 - b.ctrlx2);
    if (maxDelta < delta) maxDelta = delta;

    delta = Math.abs(a.ctrly2 - b.ctrly2);
    if (maxDelta < delta) maxDelta = delta;

    return maxDelta;
  }

  /**
   * Precondition: src is non-empty, since its first element seeds the maximum. Each cubic is
   * turned into a quadratic, raised back to a cubic and compared, so the result is the worst
   * control-coordinate error of any quadratic; quadratics are appended to dst in src order.
   */
  private float maxDeviation(List<CubicBezier> src, List<QuadraticBezier> dst)
  {
    QuadraticBezier qb = toQuadratic(src.get(0));
    float maxDev = maxCoordDelta(src.get(0), toCubic(qb));
    dst.add(qb);

    for (int i = 1; i < src.size(); i++)
    {
      qb = toQuadratic(src.get(i));
      float dev = maxCoordDelta(src.get(i), toCubic(qb));
      if (dev > maxDev)
      {
        maxDev = dev;
      }
      dst.add(qb);
    }
    return maxDev;
  }

  /**
   * Halves the curve at t = 0.5 by de Casteljau until its bounding box is no wider or taller than
   * tolerance and its flatness is within threshold. cbc is overwritten with the first half and
   * left receives the second, so recursing on cbc before left appends pieces to result from start
   * to end.
   */
  private void subdivide(List<CubicBezier> result, float[] cbc)
  {
    float minX = cbc[0];
    float minY = cbc[1];
    float maxX = minX;
    float maxY = minY;

    for (int i = 2; i < 8; i += 2)
    {
      if (minX > cbc[i])
      {
        minX = cbc[i];
      }
      if (maxX < cbc[i])
      {
        maxX = cbc[i];
      }
      if (minY > cbc[i + 1])
      {
        minY = cbc[i + 1];
      }
      if (maxY < cbc[i + 1])
      {
        maxY = cbc[i + 1];
      }
    }

    if ((maxX - minX) > tolerance || (maxY - minY) > tolerance || computeFlatness(cbc) > threshold)
    {
      float[] left = new float[8];

      left[6] = cbc[6];
      left[7] = cbc[7];

      left[4] = (cbc[4] + cbc[6]) / 2.0f;
      left[5] = (cbc[5] + cbc[7]) / 2.0f;

      // Midpoint of the two control points, shared by the inner control points of both halves.
      float midX = (cbc[2] + cbc[4]) / 2.0f;
      float midY = (cbc[3] + cbc[5]) / 2.0f;

      left[2] = (left[4] + midX) / 2.0f;
      left[3] = (left[5] + midY) / 2.0f;

      cbc[2] = (cbc[0] + cbc[2]) / 2.0f;
      cbc[3] = (cbc[1] + cbc[3]) / 2.0f;

      cbc[4] = (cbc[2] + midX) / 2.0f;
      cbc[5] = (cbc[3] + midY) / 2.0f;

      cbc[6] = (cbc[4] + left[2]) / 2.0f;
      cbc[7] = (cbc[5] + left[3]) / 2.0f;

      // The split point, already stored as cbc's new end, starts the second half.
      left[0] = cbc[6];
      left[1] = cbc[7];

      subdivide(result, cbc);
      subdivide(result, left);
    }
    else
    {
      result.add(new CubicBezier(cbc[0], cbc[1], cbc[2], cbc[3],
              cbc[4], cbc[5], cbc[6], cbc[7]));
    }
  }

  /**
   * Each end alone predicts a control point, (3*c1 - p0)/2 and (3*c2 - p3)/2, and the result is
   * their average. A cubic raised from a quadratic with x values 0, 2, 2, 0 gives (6 - 0 + 6 -
   * 0)/4 = 3, the quadratic's control.
   */
  private QuadraticBezier toQuadratic(CubicBezier cb)
  {
    float x = (cb.ctrlx1 * 3 - cb.x1 + cb.ctrlx2 * 3 - cb.x2) / 4;
    float y = (cb.ctrly1 * 3 - cb.y1 + cb.ctrly2 * 3 - cb.y2) / 4;
    return new QuadraticBezier(cb.x1, cb.y1, x, y, cb.x2, cb.y2);
  }

  /**
   * f2 is the negation of f1, so the comparisons take absolute values and the result is the larger
   * of |p0 - 3p1 + 3p2 - p3|/6 over x and y. Evenly spaced points on a line, such as x = 0, 1, 2,
   * 3, give 0 - 3 + 6 - 3 = 0.
   */
  private static float computeFlatness(float[] pts)
  {
    float f1x = (pts[2] * -3 + pts[0] + pts[4] * 3 - pts[6]) / 6;
    float f1y = (pts[3] * -3 + pts[1] + pts[5] * 3 - pts[7]) / 6;
    float flatness = f1x;

    if (flatness < f1y) flatness = f1y;

    float f2x = (pts[2] * 3 - pts[0] - pts[4] * 3 + pts[6]) / 6;
    if (flatness < f2x) flatness = f2x;

    float f2y = (pts[3] * 3 - pts[1] - pts[5] * 3 + pts[7]) / 6;
    return (flatness < f2y) ? f2y : flatness;
  }

  /**
   * Degree elevation: the cubic controls are (p0 + 2c)/3 and (2c + p2)/3, which is why the
   * quadratic control is doubled first.
   */
  private static CubicBezier toCubic(QuadraticBezier qb)
  {
    float x0 = qb.x1;
    float y0 = qb.y1;

    float x1 = qb.ctrlx * 2;
    float y1 = qb.ctrly * 2;

    float x2 = qb.x2;
    float y2 = qb.y2;

    return new CubicBezier(x0, y0, (x0 + x1) / 3, (y0 + y1) / 3, (x1 + x2) / 3, (y1 + y2) / 3, x2, y2);
  }

  /**
   * De Casteljau split at t: temp gets the part from 0 to t and is subdivided into result, while
   * cbc is overwritten with the part from t to 1 so the caller can keep cutting the remainder.
   */
  private void splitAt(List<CubicBezier> result, float[] cbc, float t)
  {
    float[] temp = new float[8];

    temp[0] = cbc[0];
    temp[1] = cbc[1];

    float mx = cbc[2] + (cbc[4] - cbc[2]) * t;
    float my = cbc[3] + (cbc[5] - cbc[3]) * t;

    temp[2] = cbc[0] + (cbc[2] - cbc[0]) * t;
    temp[3] = cbc[1] + (cbc[3] - cbc[1]) * t;

    temp[4] = temp[2] + (mx - temp[2]) * t;
    temp[5] = temp[3] + (my - temp[3]) * t;

    cbc[4] = cbc[4] + (cbc[6] - cbc[4]) * t;
    cbc[5] = cbc[5] + (cbc[7] - cbc[5]) * t;

    cbc[2] = mx + (cbc[4] - mx) * t;
    cbc[3] = my + (cbc[5] - my) * t;

    cbc[0] = temp[4] + (cbc[2] - temp[4]) * t;
    cbc[1] = temp[5] + (cbc[3] - temp[5]) * t;

    temp[6] = cbc[0];
    temp[7] = cbc[1];

    subdivide(result, temp);
  }

  public float flatten(List<QuadraticBezier> result, CubicBezier cb)
  {
    List<CubicBezier> temp = new ArrayList<CubicBezier>();
    return flattenCubic(result, temp, cb);
  }

  /**
   * Returns the flatness when no split is needed, otherwise the worst deviation. In the split case
   * maxDeviation walks every cubic in temp, including any already there, and adds one quadratic
   * each to result.
   */
  public float flattenCubic(List<QuadraticBezier> result, List<CubicBezier> temp, CubicBezier cb)
  {
    float flatness = measureFlatness(cb);

    if (flatness < threshold)
    {
      temp.add(cb);
      result.add(toQuadratic(cb));
      return flatness;
    }
    else
    {
      float[] cbc = new float[]
      {
        cb.x1, cb.y1, cb.ctrlx1, cb.ctrly1,
        cb.ctrlx2, cb.ctrly2, cb.x2, cb.y2
      };
      splitAtExtrema(temp, cbc);
      return maxDeviation(temp, result);
    }
  }

  /**
   * Cuts at parameters in (0,1) where the x or y derivative is zero, making each piece monotonic
   * in both axes, then subdivides every piece into result in curve order.
   */
  public void splitAtExtrema(List<CubicBezier> result, float[] cbc)
  {
    float[] extrema = new float[4];
    int numExtrema = 0;
    float[] coeffs = new float[3];
    float[] roots = new float[2];
    float dt;
    int numRoots;

    // Solves only when the x coordinates are neither non-decreasing nor non-increasing; monotonic
    // control coordinates give a monotonic curve with no interior extremum.
    if ((cbc[0] > cbc[2] || cbc[2] > cbc[4] || cbc[4] > cbc[6]) &&
            (cbc[0] < cbc[2] || cbc[2] < cbc[4] || cbc[4] < cbc[6]))
    {
      // Derivative divided by 3, lowest power first; at most two roots per axis, so extrema holds
      // up to four.
      coeffs[0] = cbc[2] - cbc[0];
      coeffs[1] = 2 * (cbc[0] - 2 * cbc[2] + cbc[4]);
      coeffs[2] = -cbc[0] + 3 * cbc[2] - 3 * cbc[4] + cbc[6];
      numRoots = QuadraticBezier.solveRoots(coeffs, roots);

      for (int i = 0; i < numRoots; ++i)
      {
        if (roots[i] > 0 && roots[i] < 1)
        {
          extrema[numExtrema++] = roots[i];
        }
      }
    }

    if ((cbc[1] > cbc[3] || cbc[3] > cbc[5] || cbc[5] > cbc[7]) &&
            (cbc[1] < cbc[3] || cbc[3] < cbc[5] || cbc[5] < cbc[7]))
    {
      coeffs[0] = cbc[3] - cbc[1];
      coeffs[1] = 2 * (cbc[1] - 2 * cbc[3] + cbc[5]);
      coeffs[2] = -cbc[1] + 3 * cbc[3] - 3 * cbc[5] + cbc[7];
      numRoots = QuadraticBezier.solveRoots(coeffs, roots);

      for (int i = 0; i < numRoots; ++i)
      {
        if (roots[i] > 0 && roots[i] < 1)
        {
          extrema[numExtrema++] = roots[i];
        }
      }
    }

    if (numExtrema > 0)
    {
      Arrays.sort(extrema, 0, numExtrema);
      splitAt(result, cbc, extrema[0]);

      for (int i = 1; i < numExtrema; ++i)
      {
        // After the first cut cbc spans [extrema[i-1], 1], so later parameters are rescaled into
        // it: extrema 0.25 and 0.5 give a second cut at 0.25 / 0.75 = 1/3. Repeated roots give dt
        // = 0 and are skipped.
        dt = extrema[i] - extrema[i - 1];

        if (dt > 0)
        {
          splitAt(result, cbc, dt / (1 - extrema[i - 1]));
        }
      }
    }

    // The remainder after the last cut, or the whole curve when no extrema were found.
    subdivide(result, cbc);
  }

  public float getThreshold()
  {
    return threshold;
  }

  public void setThreshold(float threshold)
  {
    this.threshold = threshold;
  }
  
  public float getTolerance()
  {
    return tolerance;
  }

  public void setTolerance(float tolerance)
  {
    this.tolerance = tolerance;
  }
}
