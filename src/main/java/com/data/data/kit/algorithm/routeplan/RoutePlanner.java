/*
 * Plans back-and-forth coverage routes over a polygon by sweeping evenly spaced parallel lines
 * across a shrunk and shifted copy of it, collecting the points where each line crosses the
 * polygon's edges and walking those crossings in zigzag order into a list of CrossPoint. A start
 * finder picks the first crossing and findNextPoint picks each following one. Every visited point
 * is removed from its ObstacleEdge so it is not picked again, and extra connecting points are
 * inserted whenever the walk jumps to another edge. Obstacle routing through ObstacleRouter and an
 * optional skeleton line from ParallelPathPlanner run afterwards. Other entry points build
 * concentric inset rings of the polygon instead of sweep lines. Every route-building entry point
 * clears and refills the shared routePoints list and returns it, so the next call on the same
 * instance replaces an earlier result.
 */
package com.data.data.kit.algorithm.routeplan;

import android.util.Log;

import com.data.data.kit.algorithm.geometry.Line;
import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.geometry.Segment;
import com.data.data.kit.algorithm.helpers.LineOffsetHelper;
import com.data.data.kit.algorithm.helpers.OrderedListPolygonHelper;
import com.data.data.kit.algorithm.helpers.PointHelper;
import com.data.data.kit.algorithm.helpers.SegmentOffsetHelper;
import com.data.data.kit.algorithm.helpers.SweepLineHelper;
import com.data.data.kit.algorithm.shortestpath.CrossPointFinder;
import com.data.data.kit.algorithm.shortestpath.ObstacleRouter;
import com.data.data.kit.algorithm.util.ParallelPathPlanner;
import com.data.data.kit.algorithm.util.PrecisionUtil;
import com.data.data.kit.algorithm.util.TimeLogUtil;
import com.data.data.kit.algorithm.visibility.PolygonPathFinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RoutePlanner {

	/**
	 * Boundary that every plan is computed from; the planners build new polygons from it through
	 * helpers and never reassign this field.
	 */
	private OrderedListPolygon polygon;
	/**
	 * Shared output list, cleared at the start of each plan and handed back directly (also as
	 * result[0]), so a caller holding an earlier result sees its contents replaced.
	 */
	private List<CrossPoint> routePoints;
	/**
	 * Set only by the three-argument constructor; when it stays null, every planner skips obstacle
	 * routing.
	 */
	private List<ObstaclePoint> obstacles;

    /**
     * Cap on the number of crossings gathered; it is checked only after a whole sweep line is
     * processed, so the total can pass 2000 by up to one line's crossings, and the lines after
     * that are ignored.
     */
    public static final int MAX_POINTS_NUM = 2000;//限制点的数量在2000个

	/**
	 * Leaves obstacles null, so plans from this instance never route around obstacles.
	 */
	public RoutePlanner(OrderedListPolygon polygon){
		this.polygon = polygon;
		routePoints = new ArrayList<CrossPoint>();
	}

	public RoutePlanner(List<Point> points){
		this.polygon = new OrderedListPolygon(points);
		routePoints = new ArrayList<CrossPoint>();
	}
	
	public RoutePlanner(List<Point> points, List<ObstaclePoint> obstacles) {
		this.polygon = new OrderedListPolygon(points);
		this.obstacles = obstacles;
		routePoints = new ArrayList<CrossPoint>();
	}

	/**
	 * Receives the running 1-based count and each point as it is appended while the crossings are
	 * walked; obstacle routing may later replace the list, so the listener sees the route as it
	 * was before obstacle routing.
	 */
	public interface CrossPointListener {
        void onCrossPoint(int num, CrossPoint crossPoint);
    }


    /**
     * Steps the zigzag walk and returns the next crossing, or null to end the walk. isOnline true
     * means the next move runs along the current sweep line, to the neighbour at index+1 when
     * isClockwise is set and index-1 otherwise. isOnline false means the move runs along the
     * current polygon edge. When either direction runs out, the walk jumps to the first remaining
     * point of the edge that findNearestEdge picks. Every chosen point is removed from its edge,
     * so the walk ends once no edge has points left.
     */
    private static CrossPoint findNextPoint(OrderedListPolygon polygon, List<ObstacleEdge> edges, List<ParallelLine> parallelLines, CrossPoint point) {
        // A null point starts a walk at the first sweep line that has any crossing.
        if (point == null) {
            for (ParallelLine parallelLine : parallelLines) {
                if (parallelLine.points.size() > 0) {
                    CrossPoint crossPoint = parallelLine.points.get(0);
                    int edgeIndex = edges.indexOf(crossPoint.belongToEdge);
                    int parallelLineIndex = parallelLines.indexOf(parallelLine);
                    int index = crossPoint.belongToParalleLine.points.indexOf(crossPoint);
                    // The parity of the point's position in its sorted line sets the sweep
                    // direction: index 0 or 2 walks toward higher indexes, and index 1 or 3 walks
                    // back toward lower ones.
                    if(index % 2 == 0)
                        crossPoint.isClockwise = true;
                    else
                        crossPoint.isClockwise = false;
                    crossPoint.isOnline = true;
                    crossPoint.isParallelEnd = false;
                    crossPoint.removeFromEdge();
                    Log.d("NextPoint", "在线段" + edgeIndex + "平行线" + parallelLineIndex + "获取第一个点");
                    return crossPoint;
                }
            }
            return null;
        } else {
            ObstacleEdge edge = point.belongToEdge;
            ParallelLine parallelLine = point.belongToParalleLine;
            int edgeIndex = edges.indexOf(edge);
            int parallelLineIndex = parallelLines.indexOf(parallelLine);
            if (point.isOnline) {
                int index = parallelLine.points.indexOf(point);
                boolean hasNext;
                // With 4 crossings on the line, a clockwise walk from index 3 reaches 4, which
                // equals size, and a counter-clockwise walk from index 0 reaches -1; either case
                // ends this line.
                if(point.isClockwise) {
                    index++;
                    if (index != parallelLine.points.size())
                        hasNext = true;
                    else
                        hasNext = false;
                } else {
                    index--;
                    if (index != -1)
                        hasNext = true;
                    else
                        hasNext = false;
                }
                if(!hasNext) {
                    // The line is used up, so the walk continues at the closest edge that still
                    // has points; the new point is flagged isOnNextEdge so the caller inserts
                    // connecting points before it.
                    ObstacleEdge nextEdge = findNearestEdge(polygon, edges, edge, point);
                    //没找到最近的线段，或者线段上已没有点，退出
                    if(nextEdge == null || nextEdge.getPoints().size() <= 0)
                        return null;
                    CrossPoint crossPoint = nextEdge.getPoints().get(0);
                    crossPoint.isOnline = true;
                    crossPoint.isParallelEnd = false;
                    int index2 = crossPoint.belongToParalleLine.points.indexOf(crossPoint);
                    if(index2 % 2 == 0)
                        crossPoint.isClockwise = true;
                    else
                        crossPoint.isClockwise = false;
                    crossPoint.isOnNextEdge = true;
                    crossPoint.removeFromEdge();
                    Log.d("NextPoint", "平行线" + parallelLineIndex + "已完,在下一个线段" + edges.indexOf(nextEdge) + "上获取下一个点"  + " isClockwise=" + crossPoint.isClockwise + "  还有" + nextEdge.getPoints().size());
                    return crossPoint;
                } else {
                    // Crossing the sweep line leaves the point on a polygon edge, so isOnline and
                    // isClockwise both flip and the next move runs along that edge; isParallelEnd
                    // marks it as the far end of a sweep segment.
                    CrossPoint crossPoint = parallelLine.points.get(index);
                    crossPoint.isOnline = !point.isOnline;
                    crossPoint.isClockwise = !point.isClockwise;
                    ObstacleEdge newEdge = crossPoint.belongToEdge;
                    int newEdgeIndex = edges.indexOf(newEdge);
                    crossPoint.isParallelEnd = true;
                    crossPoint.removeFromEdge();
                    Log.d("NextPoint", "在平行线" + parallelLineIndex + "上获取下一个点" + index + " isClockwise=" + crossPoint.isClockwise + " 线段 " + newEdgeIndex + "还有" + newEdge.getPoints().size());
                    return crossPoint;
                }
            } else {
                if(!point.isOnline) {
                    int index = edge.getPoints().indexOf(point);
                    // The point is an edge endpoint or the last entry in the edge's list, so no
                    // further crossing lies along this edge and the walk jumps to the nearest edge
                    // that still has points.
                    if (edge.isEndPoint(point) || index == edge.getPoints().size() - 1) {
                        ObstacleEdge nextEdge = findNearestEdge(polygon, edges, edge, point);
                        //没找到最近的线段，或者线段上已没有点，退出
                        if(nextEdge == null || nextEdge.getPoints().size() <= 0)
                            return null;
                        CrossPoint crossPoint = nextEdge.getPoints().get(0);
                        crossPoint.isOnline = true;
                        crossPoint.isParallelEnd = false;
                        int index2 = crossPoint.belongToParalleLine.points.indexOf(crossPoint);
                        if(index2 % 2 == 0)
                            crossPoint.isClockwise = true;
                        else
                            crossPoint.isClockwise = false;
                        // else应该去下一个边上
                        crossPoint.isOnNextEdge = true;
                        crossPoint.removeFromEdge();
                        Log.d("NextPoint", "线段" + edgeIndex + "已完,在下一个线段" + edges.indexOf(nextEdge) + "上获取下一个点"  + " isClockwise=" + crossPoint.isClockwise + "  还有" + nextEdge.getPoints().size());
                        return crossPoint;
                    } else {
                        // Takes the entry after this point in the edge's list and sets isOnline
                        // again so the next move runs along that entry's sweep line; isClockwise
                        // is kept so the direction stays the same as on the previous line.
                        CrossPoint crossPoint = edge.getPoints().get(index + 1);
                        crossPoint.isOnline = !point.isOnline;
                        crossPoint.isClockwise = point.isClockwise;
                        crossPoint.isParallelEnd = false;
                        crossPoint.removeFromEdge();
                        Log.d("NextPoint", "在线段" + edgeIndex + "上获取下一个点" + (index + 1) + " isClockwise=" + crossPoint.isClockwise + " 还有" + edge.getPoints().size());
                        return crossPoint;
                    }
                }
                return null;
            }
        }
    }


	/**
	 * Intersects every sweep line with every polygon edge, records each crossing on both its line
	 * and its edge, and sorts each line's crossings along the sweep angle. It then walks them from
	 * findStartPoint through findNextPoint. Before a point flagged isOnNextEdge, it inserts the
	 * points CrossPointFinder returns between the previous point and that point, so the jump
	 * follows the boundary.
	 */
	private List<CrossPoint> collectCrossPoints(List<ParallelLine> parallelLines, OrderedListPolygon polygon, double angle, boolean isClockwise, CrossPointListener listener) {
		List<CrossPoint> crossPoints = new ArrayList<CrossPoint>();
        // Fresh ObstacleEdge wrappers are built on every call, because the walk empties their
        // point lists as it visits them.
        List<ObstacleEdge> edges = new ArrayList<>();
		
		for (Segment segment : polygon.getEdges()) {
		    edges.add(new ObstacleEdge(segment));
        }

		int count = 0;

		//收集所有的交点
		loop : for (ParallelLine parallelLine : parallelLines) {
			// Each sweep line is tested against each edge, so the cost grows as lines times edges
			// until the point cap stops the outer loop.
			for (int i = 0; i < edges.size(); i++) {
			    ObstacleEdge edge = edges.get(i);

				Line line = parallelLine.line;
                Point intersection = line.intersect(edge.segment);
				if (intersection != null) {
					CrossPoint crossPoint = new CrossPoint(intersection);
					crossPoint.belongToEdge = edge;
					crossPoint.belongToParalleLine = parallelLine;
					edge.addPoint(crossPoint);
					parallelLine.points.add(crossPoint);
					count++;
				}
			}
			Collections.sort(parallelLine.points, new Comparator<CrossPoint>() {
				@Override
				public int compare(CrossPoint lhs, CrossPoint rhs) {
					// Orders crossings along the sweep direction: angles below PI/2 or above
					// 3*PI/2 sort by ascending x, PI/2 exactly by ascending y, 3*PI/2 exactly by
					// descending y, and all others by descending x. For example, 0.3 rad sorts
					// left to right and 2.0 rad sorts right to left.
					if(angle > 3 * Math.PI / 2 || angle < Math.PI / 2){
						if(lhs.point.x > rhs.point.x)
							return 1;
						else
							return -1;
					}else{
						if(Double.compare(angle, Math.PI / 2) == 0){
							if(lhs.point.y > rhs.point.y)
								return 1;
							else
								return -1;
						}else if(Double.compare(angle, 3 * Math.PI / 2) == 0){
							if(lhs.point.y < rhs.point.y)
								return 1;
							else
								return -1;
						}else{
							if(lhs.point.x < rhs.point.x)
								return 1;
							else
								return -1;
						}
					}
				}
			});

			// The cap is checked here, after the line's crossings are sorted, so each kept line is
			// complete.
			if (count >= MAX_POINTS_NUM) {
				break loop;
			}
		}

		// Starts the walk on the first sweep line only; if that line has no crossing the walk
		// returns an empty list.
		CrossPoint point = findStartPoint(edges, parallelLines, isClockwise);
		while(point != null) {
		    CrossPoint lastPoint = null;
            if (crossPoints.size() < 1)
                lastPoint = null;
            else
                lastPoint = crossPoints.get(crossPoints.size() - 1);

		    // A jump to another edge gets the connecting points first, so the route runs through
		    // them before reaching the new point.
		    if(lastPoint != null && point.isOnNextEdge) {
		        List<CrossPoint> points = CrossPointFinder.findAllCrossPoints(lastPoint, point, polygon);
		        if(points.size() > 0) {
		            for(CrossPoint newPoint : points) {
                        crossPoints.add(newPoint);
                        if(listener != null)
                            listener.onCrossPoint(crossPoints.size(), newPoint);
                    }
                }
            }
            crossPoints.add(point);
            if(listener != null)
                listener.onCrossPoint(crossPoints.size(), point);

            // Every point returned here is already removed from its edge, so the loop ends once
            // findNextPoint runs out of points and returns null.
            point = findNextPoint(polygon, edges, parallelLines, point);
        }

		return crossPoints;
	}

	/**
	 * Gathers crossings the same way as collectCrossPoints but sorts each line with
	 * Point.compareTo, starts at a vertex of the chosen edge, and connects jumps between edges
	 * with PolygonPathFinder shortest paths. Only points that polygon.containsPoint accepts are
	 * appended.
	 */
	private List<CrossPoint> collectPolygonPoints(List<ParallelLine> parallelLines, OrderedListPolygon polygon, int index, int gotoSide, CrossPointListener listener) {
		List<CrossPoint> crossPoints = new ArrayList<CrossPoint>();
		List<ObstacleEdge> edges = new ArrayList<>();

		for (Segment segment : polygon.getEdges()) {
			edges.add(new ObstacleEdge(segment));
		}

		int count = 0;

		//收集所有的交点
		loop : for (ParallelLine parallelLine : parallelLines) {
			for (int i = 0; i < edges.size(); i++) {
				ObstacleEdge edge = edges.get(i);

				Line line = parallelLine.line;
				Point intersection = line.intersect(edge.segment);
				if (intersection != null) {
					CrossPoint crossPoint = new CrossPoint(intersection);
					crossPoint.belongToEdge = edge;
					crossPoint.belongToParalleLine = parallelLine;
					edge.addPoint(crossPoint);
					parallelLine.points.add(crossPoint);
					count++;
				}
			}
			Collections.sort(parallelLine.points, new Comparator<CrossPoint>() {
				@Override
				public int compare(CrossPoint lhs, CrossPoint rhs) {
					return lhs.point.compareTo(rhs.point);
				}
			});

			if (count >= MAX_POINTS_NUM) {
				break loop;
			}
		}

		CrossPoint point = findEdgeStartPoint(edges, parallelLines, index, gotoSide);
		while(point != null) {
			CrossPoint lastPoint = null;
			if (crossPoints.size() < 1)
				lastPoint = null;
			else
				lastPoint = crossPoints.get(crossPoints.size() - 1);

			// When the next point ends a sweep segment and the list holds an even number of
			// points, the previous point is appended again. For example, with 4 points so far,
			// point 4 is repeated as the fifth entry and the new point becomes the sixth.
			if(lastPoint != null && point.isParallelEnd && crossPoints.size() % 2 == 0) {
				crossPoints.add(lastPoint);
				if(listener != null)
					listener.onCrossPoint(crossPoints.size(), lastPoint);
			}

			//到了另一个线段
			if(lastPoint != null && point.isOnNextEdge) {
				// The shortest path runs from the previous point to the new one inside the
				// polygon; only its interior bend points are inserted, so a path of two points
				// adds nothing.
				List<Point> points = PolygonPathFinder.shortestPath(polygon, lastPoint.point, point.point, null);

				if(points.size() > 2) {
					for(Point newPoint : points.subList(1, points.size() - 1)) {
						CrossPoint newCPoint = new CrossPoint(newPoint);
						newCPoint.isParallelEnd = false;
						crossPoints.add(newCPoint);
						if(listener != null)
							listener.onCrossPoint(crossPoints.size(), newCPoint);
					}
				}
			}
			// A crossing that containsPoint rejects is left out of the output but still drives
			// findNextPoint below, so the walk goes on from it.
			if(polygon.containsPoint(point.point, true)) {
				crossPoints.add(point);
				if(listener != null)
					listener.onCrossPoint(crossPoints.size(), point);
			}
			point = findNextPoint(polygon, edges, parallelLines, point);
		}

		return crossPoints;
	}

    /*
     * 查找起始点
     */
    private CrossPoint findStartPoint(List<ObstacleEdge> edges, List<ParallelLine> parallelLines, boolean isClockwiseToRight){
        ParallelLine parallelLine = parallelLines.get(0);
        CrossPoint point = null;
        if(parallelLine.points.size() > 0){
            if (isClockwiseToRight) {
                point = parallelLine.points.get(0);
            } else {
                point = parallelLine.points.get(parallelLine.points.size() - 1);
            }
        }
        if(point != null){
            int edgeIndex = edges.indexOf(point.belongToEdge);
            int parallelLineIndex = parallelLines.indexOf(parallelLine);
            point.isClockwise = isClockwiseToRight;
            point.isOnline = true;
            point.isParallelEnd = false;
            point.removeFromEdge();
            Log.d("NextPoint", "在线段" + edgeIndex + "平行线" + parallelLineIndex + "获取第一个点");
        }
        return point;
    }

    /*
     * 从指定边的起点（或终点）所在的第一条平行线上查找起始点
     */
    private CrossPoint findEdgeStartPoint(List<ObstacleEdge> edges, List<ParallelLine> parallelLines, int index, int gotoSide){
        ObstacleEdge edge = edges.get(index);
        Point beginPoint;
        if (gotoSide == 0)
            beginPoint = edge.segment.begin;
        else
            beginPoint = edge.segment.end;
        Point otherPoint = gotoSide == 0 ? edge.segment.end : edge.segment.begin;
        CrossPoint point = null;
        ParallelLine parallelLine = parallelLines.get(0);
        // Matches by Point.equals with no tolerance; if several crossings match, the last one
        // wins, and if none does the line's first crossing is used.
        for (CrossPoint crossPoint : parallelLine.points) {
            if (crossPoint.point.equals(beginPoint))
                point = crossPoint;
        }
        if (point == null && parallelLine.points.size() > 0)
            point = parallelLine.points.get(0);
        if(point != null){
            int edgeIndex = edges.indexOf(point.belongToEdge);
            int parallelLineIndex = parallelLines.indexOf(parallelLine);
            point.belongToParalleLine.points.indexOf(point);
            // The walk direction follows Point.compareTo, the same ordering collectPolygonPoints
            // sorts lines with, so the walk heads from the anchor vertex toward the edge's other
            // end.
            if (beginPoint.compareTo(otherPoint) < 0)
                point.isClockwise = true;
            else
                point.isClockwise = false;
            point.isOnline = true;
            point.isParallelEnd = false;
            point.removeFromEdge();
            Log.d("NextPoint", "在线段" + edgeIndex + "平行线" + parallelLineIndex + "获取第一个点");
        }
        return point;
    }

    /**
     * @param direction 扫描方向
     * @param offset 相对于direction方向的偏移量
     * @param isClockwiseToRight 是否顺时针旋转到目标方向
     */
    private List<CrossPoint>[] planRoutes(double direction, double strip, int scaleType, double scaleRange, Map<Integer, Float> scaleRangePerSegments,
                                   double offset, int offsetType, boolean isClockwiseToRight, boolean withSkeletonLine, CrossPointListener listener) {
        TimeLogUtil.start();
        List<CrossPoint>[] result = new List[2];
        result[0] = routePoints;
        if (routePoints != null)
            routePoints.clear();

        // A polygon with fewer than three vertices or one that isSimple rejects yields an empty
        // route and a null skeleton.
        if (polygon.size() <= 2 || !polygon.isSimple())
            return result;

        TimeLogUtil.start();
        double[] offsetXY = ParallelPathPlanner.computeOffset(direction, offset, offsetType,isClockwiseToRight);

        OrderedListPolygon scaledPolygon = null;
        // scaleType 0 shrinks every edge by the same scaleRange, and scaleType 1 shrinks by the
        // per-segment map.
        if (scaleType == 0) {
            scaledPolygon = OrderedListPolygonHelper.shrink(polygon, scaleRange);
        } else if (scaleType == 1) {
            scaledPolygon = OrderedListPolygonHelper.shrink(polygon, scaleRangePerSegments);
        }
        scaledPolygon = OrderedListPolygonHelper.move(scaledPolygon, offsetXY[0], offsetXY[1]);
        TimeLogUtil.end("收缩位移");
        Point endpoint1 = scaledPolygon.getPoint(0);
        Point endpoint2 = scaledPolygon.getPoint(1);
        double d = 0;
        List<Point> lsp = scaledPolygon.getPoints();
        // Tries every vertex pair, drawing a line through the first at the sweep angle and
        // measuring the second's distance to it. The largest distance marks the two vertices that
        // bound the sweep, and compareWithEpsilon keeps a nearly equal later pair from replacing
        // an earlier one.
        for (Point ep1 : lsp) {
            Line l = new Line(ep1, direction);
            for (Point ep2 : lsp) {
                double dist = l.distanceTo(ep2);
                if (PrecisionUtil.compareWithEpsilon(dist, d) == 1) {
                    endpoint1 = ep1;
                    endpoint2 = ep2;
                    d = dist;
                }
            }
        }

        // sortByAngle orders the two extreme vertices, and lines are generated from startPoint
        // toward endPoint.
        Point rotatePoints1[] = PointHelper.sortByAngle(endpoint1, endpoint2, direction);
        Point startPoint = rotatePoints1[0];
        Point endPoint = rotatePoints1[1];

        List<ParallelLine> parallelLines = SweepLineHelper.generateCenteredLines(direction, startPoint, endPoint, strip);

        TimeLogUtil.start();
        List<CrossPoint> points = collectCrossPoints(parallelLines, scaledPolygon, direction, isClockwiseToRight, listener);
        TimeLogUtil.end("获取交点");
        
        TimeLogUtil.start();
        // If obstacle routing throws, the whole plan is discarded and an empty route is returned.
        if(obstacles != null){
        	ObstacleRouter obstacleRouter = new ObstacleRouter(scaledPolygon);
            try {
                points = obstacleRouter.routeAroundObstacles(points, obstacles);
            } catch (Exception e) {
                routePoints.clear();
                return result;
            }
        }
        TimeLogUtil.end("壁障");

        routePoints.addAll(points);
        
        // The skeleton plan ends at the last route point, so it is built only when at least one
        // point exists.
        if (withSkeletonLine) {
            if (routePoints.size() > 0) {
                result[1] = ParallelPathPlanner.plan(direction, parallelLines, scaledPolygon, startPoint, endPoint, routePoints.get(routePoints.size() - 1).point, isClockwiseToRight, strip);
            }
        }
        
        Log.d("NextPoint", "总共" + routePoints.size() + "个点");
        TimeLogUtil.end("getRoutePoints");

        return result;
    }

	/**
	 * Returns the edge whose first remaining point lies closest in straight-line distance to
	 * point, skipping empty edges. A tie keeps the earlier edge, and the result is null when every
	 * edge is empty.
	 */
	private static ObstacleEdge findNearestEdge(OrderedListPolygon polygon, List<ObstacleEdge> edges, ObstacleEdge currentEdge, CrossPoint point) {
	    double distance = 0;
	    boolean isFirst = true;
	    ObstacleEdge result = null;

	    for(ObstacleEdge edge : edges) {
            if(edge.getPoints().size() > 0){
                double tmp = point.point.distanceTo(edge.getPoints().get(0).point);
                if(isFirst) {
                    isFirst = false;
                    result = edge;
                    distance = tmp;
                }
                if(tmp < distance) {
                    result = edge;
                    distance = tmp;
                }
            }
        }
	    return result;
    }

	
	/**
     * @param direction 扫描方向
     * @param offset 相对于direction方向的偏移量
     * @param isClockwiseToRight 是否顺时针旋转到目标方向
     */
    private List<CrossPoint>[] planRoutesClockwise(boolean needAllAngleLine, double direction, double strip, int scaleType, double scaleRange, Map<Integer, Float> scaleRangePerSegments,
                                   double offset, int offsetType, boolean isClockwiseToRight, boolean withSkeletonLine, CrossPointListener listener) {
        TimeLogUtil.start();

        List<CrossPoint>[] result = new List[2];
        result[0] = routePoints;
        if (routePoints != null)
            routePoints.clear();

        if (polygon.size() <= 2 || !polygon.isSimple())
            return result;

        TimeLogUtil.start();
        double[] offsetXY = ParallelPathPlanner.computeOffset(direction, offset, offsetType,isClockwiseToRight);

        OrderedListPolygon scaledPolygon = null;
        if (scaleType == 0) {
            scaledPolygon = OrderedListPolygonHelper.shrink(polygon, scaleRange);
        } else if (scaleType == 1) {
            scaledPolygon = OrderedListPolygonHelper.shrink(polygon, scaleRangePerSegments);
        }
        scaledPolygon = OrderedListPolygonHelper.move(scaledPolygon, offsetXY[0], offsetXY[1]);
        TimeLogUtil.end("收缩位移");
        Point endpoint1 = scaledPolygon.getPoint(0);
        Point endpoint2 = scaledPolygon.getPoint(1);
        double d = 0;
        List<Point> lsp = scaledPolygon.getPoints();
        for (Point ep1 : lsp) {
            Line l = new Line(ep1, direction);
            for (Point ep2 : lsp) {
                double dist = l.distanceTo(ep2);
                if (PrecisionUtil.compareWithEpsilon(dist, d) == 1) {
                    endpoint1 = ep1;
                    endpoint2 = ep2;
                    d = dist;
                }
            }
        }

        Point rotatePoints1[] = PointHelper.sortByAngle(endpoint1, endpoint2, direction);
        Point startPoint = rotatePoints1[0];
        Point endPoint = rotatePoints1[1];

        // True uses SweepLineHelper.generateLines, false uses generateCenteredLines as planRoutes
        // does.
        List<ParallelLine> parallelLines = needAllAngleLine ?  SweepLineHelper.generateLines(direction, startPoint, endPoint, strip) : SweepLineHelper.generateCenteredLines(direction, startPoint, endPoint, strip);

        TimeLogUtil.start();
        List<CrossPoint> points = collectCrossPoints(parallelLines, scaledPolygon, direction, isClockwiseToRight, listener);
        TimeLogUtil.end("获取交点");
        
        TimeLogUtil.start();
        if(obstacles != null){
        	ObstacleRouter obstacleRouter = new ObstacleRouter(scaledPolygon);
            try {
                points = obstacleRouter.routeAroundObstacles(points, obstacles);
            } catch (Exception e) {
                routePoints.clear();
                return result;
            }
        }
        TimeLogUtil.end("壁障");

        routePoints.addAll(points);

        if (withSkeletonLine) {
            if (routePoints.size() > 0) {
                result[1] = ParallelPathPlanner.plan(direction, parallelLines, scaledPolygon, startPoint, endPoint, routePoints.get(routePoints.size() - 1).point, isClockwiseToRight, strip);
            }
        }
        
        Log.d("NextPoint", "总共" + routePoints.size() + "个点");
        TimeLogUtil.end("getRoutePoints");

        return result;
    }

    /**
     * Builds lines parallel to direction, the first through startPoint and each next one strip
     * further toward endPoint. For example, a span of 10 with strip 3 gives lineNum 3 and four
     * lines at offsets 0, 3, 6 and 9, so the last line may fall short of endPoint.
     */
    private List<ParallelLine> buildParallelLines(double direction, Point startPoint, Point endPoint, double strip){
        List<ParallelLine> result = new ArrayList<ParallelLine>();

        Line line = new Line(startPoint, direction);
        int lineNum = (int) (line.distanceTo(endPoint) / strip);
        for (int i = 0; i < lineNum + 1; i ++) {
            Line newLine = LineOffsetHelper.offsetLine(line, i * strip, endPoint);
            ParallelLine parallelLine = new ParallelLine(newLine);
            result.add(parallelLine);
        }

        return result;
    }
	
	/**
	 * 按区域分割的路径规划 锯齿行走
	 * @param edgeLineNum  锯齿扫描线对应第几条边上
	 * @param antiClockWiseSide 0表示相对于被选中边垂直逆时针位移，1表示垂直顺时针位移
	 * @param partitionWidth 区域宽度
	 */
	public List<CrossPoint> getRoutePointForSplitGround(int edgeLineNum, int antiClockWiseSide, double strip, double partitionWidth, CrossPointListener listener) {
		if(routePoints != null)
			routePoints.clear();
		if (polygon.size() < 2)
			return routePoints;


//		根据区域宽度分割不规则的多边形  是一个边的序列 把每一个边都沿着法线平移一定距离，再取交点 就是新的内多边形
		double expandLengths = partitionWidth + strip/2;

		LinkedList<Segment> expandSegments = new LinkedList<>();
		for (Segment segment : polygon.getEdges()) {
			double translateX, translateY;
			// Inward normals are used when isClockwise() returns -1 and outward normals otherwise,
			// so the offset side depends on the polygon's winding.
			if (polygon.isClockwise() == -1) {
				translateX = expandLengths * segment.getInwardEdgeNormal().normalX;
				translateY = expandLengths * segment.getInwardEdgeNormal().normalY;
			}else{
				translateX = expandLengths * segment.getOutwardEdgeNormal().normalX;
				translateY = expandLengths * segment.getOutwardEdgeNormal().normalY;
			}

			Segment newSegment = SegmentOffsetHelper.translateSegment(segment, translateX,
					translateY);
			expandSegments.add(newSegment);
//            两两求交点，构造新的多边形

		}
		OrderedListPolygon polygonExpand = new OrderedListPolygon();
		// Vertex i is where the lines of offset edges i-1 and i meet, with index 0 wrapping to the
		// last edge, so vertex count and edge order match the original.
		for (int i = 0; i < expandSegments.size(); i++) {
			Segment pre = expandSegments.get((i-1 + expandSegments.size()) % expandSegments.size());
			Segment curr = expandSegments.get(i);
			Point pointOfCross = Line.intersection(curr.getLine(), pre.getLine());
			polygonExpand.addPoint(pointOfCross);
		}
		
		// edgeLineNum must index an edge of the rebuilt polygon; its angle becomes the sweep
		// direction.
		Segment segment = polygonExpand.getEdges().get(edgeLineNum);
		double direction = segment.getLine().getAngle();//沿扫路的方向

		Point startPoint = polygonExpand.getPoint(0);
		Point endPoint = polygonExpand.getPoint(1);
		double d = 0;
		List<Point> lsp = polygonExpand.getPoints();
		for (Point ep1 : lsp) {
			Line l = new Line(ep1, direction);
			for (Point ep2 : lsp) {
				double dist = l.distanceTo(ep2);
				if (PrecisionUtil.compareWithEpsilon(dist, d) == 1) {
					startPoint = ep1;
					endPoint = ep2;
					d = dist;
				}
			}
		}
		double firstSegmentDisFromStartPoint = segment.getLine().distanceTo(startPoint);
		double firstSegmentDisFromEndPoint = segment.getLine().distanceTo(endPoint);
		// Swaps the extremes so startPoint is the one nearer the chosen edge's line, which makes
		// the first sweep line run beside that edge.
		if (firstSegmentDisFromStartPoint >= firstSegmentDisFromEndPoint) {
			Point temp = startPoint;
			startPoint = endPoint;
			endPoint = temp;
		}
		
		List<ParallelLine> parallelLines = buildParallelLines(direction, startPoint, endPoint, strip);
		List<CrossPoint> crossPoints = collectPolygonPoints(parallelLines, polygonExpand, edgeLineNum, antiClockWiseSide, listener);
		routePoints.addAll(crossPoints);

		Log.d("NextPoint", "总共" + routePoints.size() + "个点");
		return routePoints;
	}


	/**
     * @param direction 扫描方向
     */
    public List<CrossPoint> getRoutePoints(double direction, double strip, double offset, CrossPointListener listener) {
    	// The third argument lands in the scaleRange slot of the eight-argument overload, so it
    	// shrinks the polygon uniformly, with offset 0, offsetType 0, isClockwiseToRight false and
    	// no skeleton line.
    	List<CrossPoint>[] result = getRoutePoints(direction, strip, offset, 0, 0, false, false, listener);
        return result[0];
    }
    
    /**
     * @param direction 扫描方向
     * @param isClockwiseToRight 是否顺时针旋转到目标方向
     */
    public List<CrossPoint> getRoutePoints(double direction, double strip, double offset, boolean isClockwiseToRight, CrossPointListener listener) {
    	List<CrossPoint>[] result = getRoutePoints(direction, strip, offset, 0, 0, isClockwiseToRight, false, listener);
        return result[0];
    }

    /**
     * @param direction 扫描方向
     */
    public List<CrossPoint> getRoutePoints(double direction, double strip, Map<Integer, Float> scaleRangePerSegments, CrossPointListener listener) {
    	// Uses per-segment shrinking with no offset, isClockwiseToRight false and no skeleton
    	// line.
    	List<CrossPoint>[] result = getRoutePoints(direction, strip, scaleRangePerSegments, 0, 0, false, false, listener);
        return result[0];
    }


	/**
	 * Sweeps parallel to the chosen edge. The direction is its begin-to-end angle, computed with
	 * the polygon's winding, and the turn side comes from the winding: with isClockwise() == 1,
	 * side 0 passes true and side 1 passes false.
	 */
	public List<CrossPoint> getRoutePoints(int edgeLineNum, int antiClockWiseSide, double strip, float scaleRange, CrossPointListener listener) {
		if(routePoints != null)
			routePoints.clear();
		if (polygon.size() < 2)
			return routePoints;

		Segment segment = polygon.getEdges().get(edgeLineNum);
		//重新计算角度
		double currentDirection = PointHelper.getAngleByPoints(segment.begin, segment.end, polygon.isClockwise() == 1);
		
		// scaleRange is widened from float; offset and offsetType are 0 and no skeleton line is
		// built.
		List<CrossPoint>[] result = getRoutePoints(currentDirection, strip, 
				scaleRange, 0, 0, 
				antiClockWiseSide == 1? !(polygon.isClockwise() == 1) : (polygon.isClockwise() == 1), false, listener);
		return result[0];
	}

    /**
     * Same as the uniform-range overload above but shrinks each edge by its own entry in the map.
     */
    public List<CrossPoint> getRoutePoints(int edgeLineNum, int antiClockWiseSide, double strip, Map<Integer, Float> scaleRangePerSegments, CrossPointListener listener) {
        if(routePoints != null)
            routePoints.clear();
        if (polygon.size() < 2)
            return routePoints;

        Segment segment = polygon.getEdges().get(edgeLineNum);
        //重新计算角度
        double currentDirection = PointHelper.getAngleByPoints(segment.begin, segment.end, polygon.isClockwise() == 1);

        List<CrossPoint>[] result = getRoutePoints(currentDirection, strip,
                scaleRangePerSegments, 0, 0,
                antiClockWiseSide == 1? !(polygon.isClockwise() == 1) : (polygon.isClockwise() == 1), false, listener);
        return result[0];
    }
    
    
	/**
     * @param direction 扫描方向
     * @param offset 相对于direction方向的偏移量
     * @param isClockwiseToRight 是否顺时针旋转到目标方向
     */
    public List<CrossPoint>[] getRoutePoints(double direction, double strip, double scaleRange, double offset, int offsetType, boolean isClockwiseToRight, boolean withSkeletonLine, CrossPointListener listener) {
    	return planRoutes(direction, strip, 0, scaleRange, null, offset, offsetType, isClockwiseToRight, withSkeletonLine, listener);
    }
    
    /**
     * @param direction 扫描方向
     * @param offset 相对于direction方向的偏移量
     * @param isClockwiseToRight 是否顺时针旋转到目标方向
     */
    public List<CrossPoint>[] getRoutePoints(double direction, double strip, Map<Integer, Float> scaleRangePerSegments, double offset, int offsetType, boolean isClockwiseToRight, boolean withSkeletonLine, CrossPointListener listener) {
    	return planRoutes(direction, strip, 1, 0, scaleRangePerSegments, offset, offsetType, isClockwiseToRight, withSkeletonLine, listener);
    }
    
    /**
     * @param direction 扫描方向
     * @param offset 相对于direction方向的偏移量
     * @param isClockwiseToRight 是否顺时针旋转到目标方向
     */
    public List<CrossPoint>[] getRoutePoints(boolean needAllAngleLine, double direction, double strip, Map<Integer, Float> scaleRangePerSegments, double offset, int offsetType, boolean isClockwiseToRight, boolean withSkeletonLine, CrossPointListener listener) {
    	return planRoutesClockwise(needAllAngleLine, direction, strip, 1, 0, scaleRangePerSegments, offset, offsetType, isClockwiseToRight, withSkeletonLine, listener);
    }
    
    /**
     * @param direction 扫描方向
     * @param isClockwiseToRight 是否顺时针旋转到目标方向
     */
    public List<CrossPoint> getRoutePointsByClockWise(double direction, double strip, Map<Integer, Float> scaleRangePerSegments, boolean isClockwiseToRight, CrossPointListener listener) {
    	List<CrossPoint>[] result = getRoutePoints(direction, strip, scaleRangePerSegments, 0, 0, isClockwiseToRight, false, listener);
        return result[0];
    }
    
    /**
     * @param direction 扫描方向
     * @param isClockwiseToRight 是否顺时针旋转到目标方向
     */
    public List<CrossPoint> getRoutePointsByClockWise(boolean needAllAngleLine, double direction, double strip, Map<Integer, Float> scaleRangePerSegments, boolean isClockwiseToRight, CrossPointListener listener) {
    	List<CrossPoint>[] result = getRoutePoints(needAllAngleLine, direction, strip, scaleRangePerSegments, 0, 0, isClockwiseToRight, false, listener);
        return result[0];
    }


	/**
	 * Builds concentric rings: ring i is the polygon with every edge moved (i-1)*strip along its
	 * normal, so the first ring is the original outline. Each ring is walked from edge
	 * edgeLineNumSlideTo, forward through the edge indexes when direction is 0 and backward
	 * otherwise, emitting the first edge's start vertex and then the far vertex of every edge.
	 * Here direction is a walk order, not an angle.
	 */
	public List<CrossPoint> getRoutePointsForGroundSlide(int edgeLineNumSlideTo, int direction, double strip,
		    double slideDistance, CrossPointListener listener) {
		if(routePoints != null)
			routePoints.clear();
		if (polygon.size() < 2)
			return routePoints;

		OrderedListPolygon scaledPolygon = null;

		List<CrossPoint> crossPoints = new ArrayList<>();

		// Ring count rounds up. For example, slideDistance 5 with strip 2 gives 2.5, plus 1 for
		// the remainder, truncated to 3 rings at offsets 0, 2 and 4, while slideDistance 4 gives
		// exactly 2 rings.
		double lineCount = slideDistance / strip;
		if(slideDistance % strip != 0) {
			lineCount++;
		}
		int lineNum = (int) lineCount;

		for(int i = 1;i <= lineNum;i++) {
			double translateValue = (i - 1) * strip;

			LinkedList<Segment> expandSegments = new LinkedList<>();
			for (Segment segment : polygon.getEdges()) {
				double translateX, translateY;
				if (polygon.isClockwise() == -1) {
					translateX = translateValue * segment.getInwardEdgeNormal().normalX;
					translateY = translateValue * segment.getInwardEdgeNormal().normalY;
				}else{
					translateX = translateValue * segment.getOutwardEdgeNormal().normalX;
					translateY = translateValue * segment.getOutwardEdgeNormal().normalY;
				}

				Segment newSegment = SegmentOffsetHelper.translateSegment(segment, translateX,
						translateY);
				expandSegments.add(newSegment);
			}
			// Each ring's vertices are the meeting points of consecutive offset edge lines, as in
			// getRoutePointForSplitGround.
			scaledPolygon = new OrderedListPolygon();
			for (int j = 0; j < expandSegments.size(); j++) {
				Segment pre = expandSegments.get((j-1 + expandSegments.size()) % expandSegments.size());
				Segment curr = expandSegments.get(j);
				Point pointOfCross = Line.intersection(curr.getLine(), pre.getLine());
				scaledPolygon.addPoint(pointOfCross);
			}

			for (int k = 0;k < scaledPolygon.getEdges().size();k++) {
				int size = scaledPolygon.getEdges().size();
				// For example, with 4 edges and edgeLineNumSlideTo 1, direction 0 visits edges 1,
				// 2, 3, 0 and any other direction visits 1, 0, 3, 2.
				int index = direction == 0 ? (edgeLineNumSlideTo + k)%size : (edgeLineNumSlideTo - k + size) % size;
				Segment curEdge = scaledPolygon.getEdges().get(index);
				CrossPoint crossPoint;
				if (direction == 0) {
					if (k == 0) {
						crossPoint = new CrossPoint(curEdge.begin);
						crossPoints.add(crossPoint);
					}
					crossPoint = new CrossPoint(curEdge.end);
				}else{
					if (k == 0) {
						crossPoint = new CrossPoint(curEdge.end);
						crossPoints.add(crossPoint);
					}
					crossPoint = new CrossPoint(curEdge.begin);
				}

				// Every vertex after a ring's opening vertex is flagged isParallelEnd, so each
				// ring adds one more point than it has edges.
				crossPoint.isParallelEnd = true;

				crossPoints.add(crossPoint);

			}

		}

        // Obstacle routing uses the last ring built, which is the innermost one.
        if(obstacles != null){
            ObstacleRouter obstacleRouter = new ObstacleRouter(scaledPolygon);
            try {
                crossPoints = obstacleRouter.routeAroundObstacles(crossPoints, obstacles);
            } catch (Exception e) {
                routePoints.clear();
		        return routePoints;
            }
        }


		routePoints.addAll(crossPoints);

		Log.d("RoutePlaner", "总共" + routePoints.size() + "个点");

		return routePoints;
	}

	/**
	 * Builds rings like getRoutePointsForGroundSlide, but each edge moves only as far as its own
	 * distance in the map, with a missing entry counting as 0. Each ring starts one strip in from
	 * the outline. An edge whose distance is smaller than the current offset stays on the original
	 * outline while the others keep moving inward.
	 */
	public List<CrossPoint> getRoutePointsForGroundSlide2(int edgeLineNumSlideTo , int direction, double strip,Map<Integer, Float> scaleRangePerSegments, CrossPointListener listener){
		if(routePoints != null)
			routePoints.clear();
		if (polygon.size() < 2)
			return routePoints;

		OrderedListPolygon scaledPolygon = null;

		List<CrossPoint> crossPoints = new ArrayList<>();

		List<Segment> edges = polygon.getEdges();

		int maxLineNum = 0;
		int minLineNum = 0;
		int size = edges.size();
		// Finds the largest and smallest ring counts over all edges with the same rounding-up
		// rule. For example, strip 2 with distances {0:5, 1:2} and edge 2 absent gives counts 3, 1
		// and 0, so maxLineNum is 3 and minLineNum is 0.
		for (int i = 0;i < size;i++) {
			double slideDistance = scaleRangePerSegments.get(i) == null ? 0 : scaleRangePerSegments.get(i);
			double lineCount = slideDistance / strip;
			if(slideDistance % strip != 0) {
				lineCount++;
			}
			int lineNum = (int) lineCount;
			if (i == 0){
				maxLineNum = lineNum;
				minLineNum = lineNum;
			}

			if(maxLineNum <= lineNum) maxLineNum = lineNum;
			if (minLineNum >= lineNum) minLineNum = lineNum;
		}

		Point lastPoint = null;
		List<Point> points = new ArrayList<>();
		int lastI = 0;

		// Starting at 2 skips the offset-0 ring. In the example above, rings are built at offsets
		// 2 and 4; edges 0 and 1 move at offset 2, but only edge 0 moves at offset 4.
		for(int i = 2;i <= maxLineNum;i++) {
			double translateValue = (i - 1) * strip;

			LinkedList<Segment> expandSegments = new LinkedList<>();

			for (int j = 0;j < size; j++) {
				Segment segment = edges.get(j);
				double slideDistance = scaleRangePerSegments.get(j) == null ? 0 : scaleRangePerSegments.get(j);
				if(slideDistance >= translateValue) {
					double translateX, translateY;
					if (polygon.isClockwise() == -1) {
						translateX = translateValue * segment.getInwardEdgeNormal().normalX;
						translateY = translateValue * segment.getInwardEdgeNormal().normalY;
					}else{
						translateX = translateValue * segment.getOutwardEdgeNormal().normalX;
						translateY = translateValue * segment.getOutwardEdgeNormal().normalY;
					}

					Segment newSegment = SegmentOffsetHelper.translateSegment(segment, translateX,
							translateY);
					expandSegments.add(newSegment);
				}else{
					expandSegments.add(segment);
				}

			}

			scaledPolygon = new OrderedListPolygon();
			int newSize = expandSegments.size();
			for (int j = 0; j < newSize; j++) {
				Segment pre = expandSegments.get((j-1 + expandSegments.size()) % expandSegments.size());
				Segment curr = expandSegments.get(j);
				Point pointOfCross = Line.intersection(curr.getLine(), pre.getLine());
				// Vertices whose edge lines give no intersection are skipped, so a ring can have
				// fewer vertices than the polygon and is walked by its own edge count.
				if (pointOfCross != null)
					scaledPolygon.addPoint(pointOfCross);
			}

			int num = scaledPolygon.getEdges().size();

			for (int k = 0;k < num;k++) {
				// Same wrap-around walk order as in getRoutePointsForGroundSlide, taken modulo the
				// rebuilt ring's edge count.
				int index = direction == 0 ? (edgeLineNumSlideTo + k)%num : (edgeLineNumSlideTo - k + num) % num;
				Segment curEdge = scaledPolygon.getEdges().get(index);
				CrossPoint crossPoint;
				if (direction == 0) {
					if (k == 0) {
						crossPoint = new CrossPoint(curEdge.begin);
						crossPoint.isParallelEnd = false;
						crossPoints.add(crossPoint);
						lastPoint = curEdge.begin;
						// The opening vertex is recorded as seen only when some edge has at most
						// one ring.
						if (minLineNum <= 1)
							points.add(lastPoint);
					}
					crossPoint = new CrossPoint(curEdge.end);
					if(lastI != i){
						crossPoint.isParallelEnd = false;
					}

					// The last vertex of each ring always ends a segment. Any other vertex ends
					// one only if it was not emitted earlier, and the flag is cleared when
					// polygon.isPointOnLine reports the previous vertex and this one as on a line.
					if (k == num - 1){
						crossPoint.isParallelEnd = true;
					}else {
						crossPoint.isParallelEnd = !points.contains(curEdge.end);
					}
					if(lastPoint == null || !polygon.isPointOnLine(lastPoint, curEdge.end)){

					}else{
						crossPoint.isParallelEnd = false;
					}
					points.add(curEdge.end);
					crossPoints.add(crossPoint);
					lastPoint = curEdge.end;
				}else{
					if (k == 0) {
						crossPoint = new CrossPoint(curEdge.end);
						crossPoints.add(crossPoint);
						if (minLineNum <= 1)
							points.add(curEdge.end);
						lastPoint = curEdge.end;
					}
					crossPoint = new CrossPoint(curEdge.begin);
					if(lastI != i){
						crossPoint.isParallelEnd = false;
					}
					if (k == num - 1){
						crossPoint.isParallelEnd = true;
					}else {
						crossPoint.isParallelEnd = !points.contains(curEdge.begin);
					}
					if(lastPoint == null || !polygon.isPointOnLine(lastPoint, curEdge.begin)){

					}else{
						crossPoint.isParallelEnd = false;
					}

					points.add(curEdge.begin);
					crossPoints.add(crossPoint);
					lastPoint = curEdge.begin;
				}
				lastI = i;
			}
		}

		// As in getRoutePointsForGroundSlide, obstacle routing uses the last, innermost ring
		// built.
		if(obstacles != null){
			ObstacleRouter obstacleRouter = new ObstacleRouter(scaledPolygon);
			try {
				crossPoints = obstacleRouter.routeAroundObstacles(crossPoints, obstacles);
			} catch (Exception e) {
				routePoints.clear();
				return routePoints;
			}
		}


		routePoints.addAll(crossPoints);

		Log.d("RoutePlaner", "总共" + routePoints.size() + "个点");

		return routePoints;
	}

	/**
     * @param direction 扫描方向
     * @param offset 相对于direction方向的偏移量
     */
    public List<CrossPoint>[] getRoutePointsWithSkeletonLine(double direction, double strip, double scaleRange, double offset, int offsetType, CrossPointListener listener) {
        return getRoutePoints(direction, strip, scaleRange, offset, offsetType, false, true, listener);
    }

	/**
	 * Returns the polygon shrunk uniformly by scaleRange without planning, leaving routePoints
	 * untouched.
	 */
	public OrderedListPolygon getUnplanPolygon(double scaleRange){
		return OrderedListPolygonHelper.shrink(polygon, scaleRange);
	}

}
