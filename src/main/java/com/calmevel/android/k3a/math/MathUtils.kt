/*
 * Generates route points on a Mercator plane: each public function projects latitude/longitude
 * points with MercatorProjection, does vector arithmetic with Vector2D, and projects the results
 * back to LatLong. initAbData and makePoints build a zigzag of parallel passes beside a line A-B
 * through the shared pointList. getAbTPoints builds passes bounded by two slanted side directions.
 * get3DPointList copies interpolated altitudes onto waypoints that lie on polygon edges. Smaller
 * helpers give bearings, projections onto lines, segment tests and points shifted along a line;
 * pass spacing is converted for the A-B pair through MercatorProjection.getMercatorDistance before
 * it is used as a planar length.
 */
package com.calmevel.android.k3a.math

import com.calmevel.android.k3a.map.geotransport.IMapUtils
import com.calmevel.android.k3a.map.geotransport.MercatorProjection
import com.calmevel.android.k3a.map.geotransport.WayPoint
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.coordinate.LatLongAlt
import timber.log.Timber
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.sin

object MathUtils {
    /**
     * One mutable buffer shared by initAbData and makePoints. Each call clears it, fills it
     * through accumulatePoint and then copies it out, so two such calls must not run at the same
     * time.
     */
    private val pointList = ArrayList<Point>()

    //为AB-T航线数组添加新点
    private fun addLatLong(vector: Vector2D?, longLatList: ArrayList<LatLong>) {
        // A null vector adds nothing; otherwise the planar point is projected back and appended as
        // latitude, longitude.
        if (vector == null)   return
        val temp_point_long = MercatorProjection.xToLongitude(vector.x)
        val temp_point_lat = MercatorProjection.yToLatitude(vector.y)
        Timber.d("绘制：AB-T航点=%f,%f", temp_point_lat, temp_point_long)
        longLatList.add(LatLong(temp_point_lat, temp_point_long))
    }

    /**
     * Moves current in place and records a copy in pointList. Odd counters shift sideways by
     * perpendicular. Even counters move along delta with sign (-1)^(counter/2), so counters 2, 4
     * and 6 go back, forward and back. Starting at B with counters 1 to 4, it steps sideways, runs
     * back to the A end, steps sideways again and runs forward to the B end, giving a
     * back-and-forth sweep.
     */
    private fun accumulatePoint(
        current: Point,
        delta: Vector2D,
        perpendicular: Vector2D,
        counter: Int
    ) {
        if (counter % 2 != 0) { // 奇数步沿垂直方向偏移，偶数步沿AB方向交替前进后退
            current.x += perpendicular.x
            current.y += perpendicular.y
            pointList.add(Point(current.x, current.y))
        } else {
            val scale = delta.multiply((-1.0).pow(counter shr 1))
            current.x += scale.x
            current.y += scale.y
            pointList.add(Point(current.x, current.y))
        }
    }

    /**
     * Returns a unit vector at right angles to v, on its left. The first candidate (1, -v.x/v.y)
     * is orthogonal only when v.y is non-zero and no rounding intervenes; otherwise the second
     * form is used. The cross-product test then flips it so v × p is positive: for v = (0, 1) the
     * first candidate is (1, 0), the cross is -1, and (-1, 0) is returned.
     */
    private fun perpendicularUnit(v: Vector2D): Vector2D {
        var p = Vector2D(1.0, -v.x / v.y).normalize()
        if (p.dotProduct(v) != 0.0) {
            p = Vector2D(-v.y / v.x, 1.0).normalize()
        }
        // ensure left perpendicular
        if (!(v.x * p.y - v.y * p.x > 0.0)) {
            p = p.reverse()
        }
        return p
    }

    /**
     * Bearing in degrees from one planar point to another,
     * where 0° = north, 90° = east.
     */
    private fun bearingDegrees(from: Vector2D, to: Vector2D): Double {
        // Planar y is taken as north. atan2 lies in [-180, 180] degrees, so 90 minus it lies in
        // [-90, 270], and one +360 brings the result into [0, 360). For example, dx = -1 and dy =
        // 0 give 90 - 180 = -90, which becomes 270 (west).
        val dx = to.x - from.x
        val dy = to.y - from.y
        // atan2(dy, dx) is math-radians; convert to aviation heading
        var bearing = 90.0 - Math.toDegrees(atan2(dy, dx))
        if (bearing < 0) bearing += 360.0
        return bearing
    }

    /**
     * True when T lies on the infinite line through A and B (the cross product of AB and AT is
     * under 0.01 projection units) and its x differs from both ends' x. Only x is compared, so T
     * need not fall between A and B, and when A and B share an x every collinear T is rejected.
     */
    private fun isCollinearNotAtEnd(
        LatLngA: LatLong,
        LatLngB: LatLong,
        curr: LatLong
    ): Boolean {
        val A_Lat = LatLngA.latitude
        val A_Lng = LatLngA.longitude
        val B_Lat = LatLngB.latitude
        val B_Lng = LatLngB.longitude
        val T_Lat = curr.latitude
        val T_Lng = curr.longitude

        //将经纬度坐标转为墨卡托坐标
        val xA = MercatorProjection.longitudeToX(A_Lng)
        val yA = MercatorProjection.latitudeToY(A_Lat)
        val xB = MercatorProjection.longitudeToX(B_Lng)
        val yB = MercatorProjection.latitudeToY(B_Lat)
        val xT = MercatorProjection.longitudeToX(T_Lng)
        val yT = MercatorProjection.latitudeToY(T_Lat)

        val AB = Vector2D(xB - xA, yB - yA)
        val AT = Vector2D(xT - xA, yT - yA)

        // 检查叉积是否为0，表示三点共线
        val isCollinear = Math.abs(AB.crossProduct(AT)) < 0.01 // 允许微小误差

        // 检查T点是否不在线段的两端
        val isNotAtEnd = xT != xA && xT != xB

        return isCollinear && isNotAtEnd
    }

    /**
     * Writes into latLngCur.altitude an altitude linearly interpolated from A and B by planar
     * distance; nothing is returned. k is the climb per projection unit, and each branch counts
     * from one end. With altA = 10, altB = 20, AB = 100 and T 25 units from A (xB >= xA), the
     * altitude is 20 - 75 × 0.1 = 12.5. For T between A and B all four branches give the same
     * value. A and B must be distinct so that distanceAB is non-zero.
     */
    fun calcPtAlt(latLngA: LatLongAlt, latLngB: LatLongAlt, latLngCur: LatLongAlt) {
        val altA = latLngA.altitude
        val altB = latLngB.altitude

        val A_Lat = latLngA.latitude
        val A_Lng = latLngA.longitude
        val B_Lat = latLngB.latitude
        val B_Lng = latLngB.longitude
        val T_Lat = latLngCur.latitude
        val T_Lng = latLngCur.longitude

        //将经纬度坐标转为墨卡托坐标
        val xA = MercatorProjection.longitudeToX(A_Lng)
        val yA = MercatorProjection.latitudeToY(A_Lat)
        val xB = MercatorProjection.longitudeToX(B_Lng)
        val yB = MercatorProjection.latitudeToY(B_Lat)
        val xT = MercatorProjection.longitudeToX(T_Lng)
        val yT = MercatorProjection.latitudeToY(T_Lat)

        val distanceAB = Math.sqrt((xA - xB).pow(2.0) + (yA - yB).pow(2.0))
        val distanceAT = Math.sqrt((xT - xA).pow(2.0) + (yT - yA).pow(2.0))
        val distanceBT = Math.sqrt((xT - xB).pow(2.0) + (yT - yB).pow(2.0))

        val k = Math.abs(altA - altB) / Math.abs(distanceAB)
        if (altB < altA) {
            if (xB < xA) {
                latLngCur.altitude = Math.abs(distanceBT) * k + altB
            } else {
                latLngCur.altitude = altA - Math.abs(distanceAT) * k
            }
        } else {
            if (xB < xA) {
                latLngCur.altitude = altA + Math.abs(distanceAT) * k
            } else {
                latLngCur.altitude = altB - Math.abs(distanceBT) * k
            }
        }
    }

    /**
     * Treats zoneLatLngAltList as a closed polygon: edge i runs from point i to point i+1, and the
     * last edge returns to point 0. Each waypoint that isCollinearNotAtEnd places on an edge gets
     * an interpolated altitude, stored as Float. A waypoint matching several edges keeps the value
     * from the last one; one matching none is left unchanged, and an empty zone list changes
     * nothing.
     */
    public fun get3DPointList(zoneLatLngAltList: List<LatLongAlt>, wayPointList: List<WayPoint>) {
        val len = zoneLatLngAltList.size

        for (i in 0 until len) {
            val k = if ((i + 1) == zoneLatLngAltList.size) 0 else i + 1

            val LatLngA: LatLongAlt = zoneLatLngAltList[i]
            val LatLngB: LatLongAlt = zoneLatLngAltList[k]
            Timber.d("---A---%f", LatLngA.altitude)
            Timber.d("---B---%f", LatLngB.altitude)
            for (listPointElement in wayPointList) {
                val latLngCur: LatLong = listPointElement.getLatLngForMap()

                // calcPtAlt writes its result into a LatLongAlt, so the waypoint's map position is
                // loaded into a fresh one for it.
                val _latLngCur = LatLongAlt()
                _latLngCur.set(latLngCur)

                val b: Boolean = isCollinearNotAtEnd(LatLngA, LatLngB, latLngCur)
                if (b) {
                    calcPtAlt(LatLngA, LatLngB, _latLngCur)
                    listPointElement.altitude = _latLngCur.altitude.toFloat()
                }
            }
        }
    }

    ///
    /// 根据当前点与方向计算出AB点
    ///
    /// [dronePos] 当前点
    /// [yaw] 偏航角
    /// returns 沿偏航方向偏移100后的点
    ///
    public fun getAbDotPoint(dronePos: LatLong, yaw: Float): LatLong {
        // Yaw is a compass heading: the direction (sin yaw, cos yaw) points north for 0° and east
        // for 90°. The returned point is 100 projection units from dronePos along that direction,
        // so for yaw 90 x grows by 100 and y is unchanged.
        var temp_point_lat: Double = 0.toDouble()
        var temp_point_long: Double = 0.toDouble()

        val lat = dronePos.latitude
        val lng = dronePos.longitude

        //将经纬度坐标转为墨卡托坐标
        val x = MercatorProjection.longitudeToX(lng)
        val y = MercatorProjection.latitudeToY(lat)

        val yawRad = Math.toRadians(yaw.toDouble())
        val droneDirection = Vector2D(sin(yawRad), cos(yawRad))
        val B = Vector2D(x, y).add(droneDirection.multiply(100.0))

        temp_point_long = MercatorProjection.xToLongitude(B.x)
        temp_point_lat = MercatorProjection.yToLatitude(B.y)

        return LatLong(temp_point_lat, temp_point_long)
    }


    ///
    /// 根据AB点与AD、BC方向生成AB-T航线点
    ///
    /// [a_lat] A点纬度
    /// [a_lng] A点经度
    /// [b_lat] B点纬度
    /// [b_lng] B点经度
    /// [distance2] 点位偏移间距
    /// [ab_direcition] 点位在航线左侧或者右侧
    /// [ad_yaw] AD方向偏航角
    /// [bc_yaw] BC方向偏航角
    ///
    /// RETURNS AB-T航线集合
    ///
    public fun getAbTPoints(
        a_lat: Double,
        a_lng: Double,
        b_lat: Double,
        b_lng: Double,
        distance2: Double,
        ab_direcition: Int,
        ad_yaw: Double,
        bc_yaw: Double,
        isZero: Boolean
    ): ArrayList<LatLong> {
        // Builds A, B and then alternating side points that form passes parallel to AB, bounded by
        // the ray from A along ad_yaw and the ray from B along bc_yaw. An empty list is returned
        // when the two rays lie on opposite sides of AB, or when either meets AB at less than 30°
        // or more than 150°.
        var distance =
            distance2 //地图单位为米，墨卡托地图单位为地图单位（地图单位与经纬度密切相关，所以需要注意不同纬度下1个地图单位代表的实际距离不同）
        Timber.d("绘制：AB航线%f,%f,%f,%f,%f", a_lat, a_lng, b_lat, b_lng, distance)
        val longLatList = ArrayList<LatLong>()
        var multiple = 1

        longLatList.add(LatLong(a_lat, a_lng))
        longLatList.add(LatLong(b_lat, b_lng))
        distance = MercatorProjection.getMercatorDistance(longLatList, distance)

        longLatList.clear()

        //将经纬度坐标转为墨卡托坐标
        val xA = MercatorProjection.longitudeToX(a_lng)
        val yA = MercatorProjection.latitudeToY(a_lat)
        val xB = MercatorProjection.longitudeToX(b_lng)
        val yB = MercatorProjection.latitudeToY(b_lat)

        var pointA: Vector2D? = Vector2D(xA, yA)
        var pointB: Vector2D? = Vector2D(xB, yB)

        Timber.d(
            "绘制：ab_yaw=%f,ad_yaw=%f,bc_yaw=%f,bearTo=%f",
            bearingDegrees(pointA!!, pointB!!),
            ad_yaw,
            bc_yaw,
            bearingDegrees(pointA, pointB)
        )

        //角度转弧度
        val ab_phi = Math.toRadians(bearingDegrees(pointA, pointB))
        val ad_phi = Math.toRadians(ad_yaw)
        val bc_phi = Math.toRadians(bc_yaw)

        // 计算向量
        var AB = Vector2D(sin(ab_phi), cos(ab_phi))
        var AD = Vector2D(sin(ad_phi), cos(ad_phi))
        var BC = Vector2D(sin(bc_phi), cos(bc_phi))

        // 计算叉乘值
        val cross_product_ab_ad = AB.crossProduct(AD)
        val cross_product_ab_bc = AB.crossProduct(BC)
        Timber.d(
            "绘制：ab_ad_cross=%f,ab_bc_cross=%f",
            cross_product_ab_ad,
            cross_product_ab_bc
        )

        var line_gap_ad = 0.0
        var line_gap_bc = 0.0


        // Both cross products having the same sign means AD and BC turn off AB to the same side,
        // so the passes can sit between them.
        if (cross_product_ab_ad * cross_product_ab_bc > 0) {
            var valid_state = true

            val delta_phi_bc2ab = wrapTo180(bc_yaw - bearingDegrees(pointA, pointB))
            Timber.d("绘制：delta_phi_bc2ab=%f", delta_phi_bc2ab)

            if ((Math.abs(delta_phi_bc2ab) < 30.0) || (Math.abs(delta_phi_bc2ab) > 150.0)) {
                valid_state = false
                Timber.d("绘制：ab和bc夹角无效")
            } else {
                val theta_bc = Math.toRadians(delta_phi_bc2ab)
                // Dividing by |sin θ| spaces the points along BC so that their perpendicular
                // distance from AB grows by distance at each step. With distance = 10 and θ = 30°,
                // the step along BC is 20, and 20 × sin 30° = 10.
                line_gap_bc =
                    distance / kotlin.math.abs(kotlin.math.sin(kotlin.math.abs(theta_bc)))
                Timber.d("line_gap_bc=%f", line_gap_bc)

                val delta_phi_ad2ab = wrapTo180(ad_yaw - bearingDegrees(pointA, pointB))
                Timber.d("绘制：delta_phi_ad2ab=%f", delta_phi_ad2ab)

                if ((Math.abs(delta_phi_ad2ab) < 30.0) || (Math.abs(delta_phi_ad2ab) > 150.0)) {
                    valid_state = false
                    Timber.d("绘制：ab和ad夹角无效")
                } else {
                    val theta_ad = Math.toRadians(delta_phi_ad2ab)
                    line_gap_ad =
                        distance / kotlin.math.abs(kotlin.math.sin(kotlin.math.abs(theta_ad)))
                    Timber.d("line_gap_ad=%f", line_gap_ad)

                    // With isZero set and ab_direcition -1, both side directions are reflected
                    // across AB (AB bearing minus the offset instead of plus it), so the passes
                    // are built on the other side. This is the only case that reads ab_direcition.
                    if (isZero && (ab_direcition == -1)) {
                        val mirrored_ad_phi = Math.toRadians(bearingDegrees(pointA, pointB) - delta_phi_ad2ab)
                        val mirrored_bc_phi = Math.toRadians(bearingDegrees(pointA, pointB) - delta_phi_bc2ab)
                        AD = Vector2D(sin(mirrored_ad_phi), cos(mirrored_ad_phi))
                        BC = Vector2D(sin(mirrored_bc_phi), cos(mirrored_bc_phi))
                    }
                }
            }

            if (valid_state) {
                longLatList.add(LatLong(a_lat, a_lng))
                longLatList.add(LatLong(b_lat, b_lng))

                // index and multiple start equal and both grow by one per step, so index is the
                // step number. Steps 1 to 8 give B1, A1, A2, B2, B3, A3, A4 and B4, where Ak and
                // Bk lie k gaps along AD and BC. After A and B the route runs B→B1, B1→A1, A1→A2,
                // A2→B2 and so on. Each Ak–Bk pair sits distance × k off AB on the same side, so
                // in exact arithmetic every pass stays parallel to AB and only its length changes.
                var index = multiple
                while (true) {
                    var vector: Vector2D? = null

                    when (multiple % 4) {
                        0 -> {
                            vector = pointB.add(
                                BC.multiply(floor(((index + 1) / 2).toDouble())).multiply(line_gap_bc)
                            )
                        }

                        1 -> {
                            vector = pointB.add(
                                BC.multiply(floor(((index + 1) / 2).toDouble())).multiply(line_gap_bc)
                            )
                            //下一条航线方向与AB方向接近时结束循环
                            val next_line_start =
                                pointA.add(
                                    AD.multiply(floor(((index + 2) / 2).toDouble())).multiply(line_gap_ad)
                                )
                            val next_line_yaw = bearingDegrees(vector, next_line_start)

                            Timber.d(
                                "李雷：index=%d,next_line_yaw=%f,ab_yaw=%f",
                                multiple % 4,
                                next_line_yaw,
                                bearingDegrees(pointA!!, pointB!!)
                            )
                            // The coming pass Bk→Ak normally points opposite to AB. A heading
                            // within 5° of AB means the side rays have crossed, so this point is
                            // dropped and generation stops.
                            if (Math.abs(
                                    wrapTo180(next_line_yaw - bearingDegrees(
                                        pointA!!,
                                        pointB!!
                                    ))
                                ) < 5
                            ) {
                                break
                            }
                        }

                        2 -> {
                            vector = pointA.add(
                                AD.multiply(floor(((index + 1) / 2).toDouble())).multiply(line_gap_ad)
                            )
                        }

                        3 -> {
                            vector = AD.multiply(floor(((index + 1) / 2).toDouble())).multiply(line_gap_ad)
                                .add(pointA)
                            //下一条航线方向偏离AB方向时结束循环
                            val next_line_start =
                                pointB.add(
                                    BC.multiply(floor(((index + 2) / 2).toDouble())).multiply(line_gap_bc)
                                )
                            val next_line_yaw = bearingDegrees(vector, next_line_start)

                            Timber.d(
                                "李雷：index=%d,next_line_yaw=%f,ab_yaw=%f",
                                multiple % 4,
                                next_line_yaw,
                                bearingDegrees(pointA!!, pointB!!)
                            )

                            // The coming pass Ak→Bk normally follows AB. Being more than 5° off
                            // means it has reversed, so the current A-side point is dropped and
                            // generation stops.
                            if (Math.abs(
                                    wrapTo180(next_line_yaw - bearingDegrees(
                                        pointA!!,
                                        pointB!!
                                    ))
                                ) > 5
                            ) {
                                break
                            }
                        }
                    }
                    index++
                    addLatLong(vector, longLatList)
                    // At most 50 points follow A and B, so the list holds no more than 52 entries.
                    if (multiple == 50) break
                    multiple++
                }
            }
        } else {
            Timber.d("绘制：不合适的AB航线,不在同一侧")
        }

        return longLatList
    }

    ///
    /// 计算当前点在start-end直线上的投影点
    ///
    /// [curPoint] 当前点
    /// [start] 线段起点
    /// [end] 线段终点
    ///
    /// RETURNS 投影点
    ///

    public fun getLineProjection(
        curPoint: LatLong,
        start: LatLong,
        end: LatLong
    ): LatLong {
        //将经纬度坐标转为墨卡托坐标
        val yC = MercatorProjection.latitudeToY(curPoint.latitude)
        // Projects curPoint orthogonally onto the infinite line through start and end. With A
        // holding curPoint, B holding start and x the unit vector from end toward start, the foot
        // of the perpendicular is B + x·((A − B)·x). The sign of x cancels out, and the result is
        // not clamped to the segment. start and end must differ so that x can be normalised.
        val xC = MercatorProjection.longitudeToX(curPoint.longitude)
        val yA = MercatorProjection.latitudeToY(start.latitude)
        val xA = MercatorProjection.longitudeToX(start.longitude)
        val yB = MercatorProjection.latitudeToY(end.latitude)
        val xB = MercatorProjection.longitudeToX(end.longitude)

        val A = Vector2D(xC, yC)
        val B = Vector2D(xA, yA)
        val b = B.subtract(Vector2D(xB, yB))
        val a = A.subtract(B)
        val x = b.normalize()
        val x_after_mercator = B.add(x.multiply(a.dotProduct(x)))

        val lng_tag = MercatorProjection.xToLongitude(x_after_mercator.x)
        val lat_tag = MercatorProjection.yToLatitude(x_after_mercator.y)

        return LatLong(lat_tag, lng_tag)
    }

    ///
    /// 矩形航线
    /// origin_point 起点
    /// b_point 终点1
    /// distance 平行线间距
    /// abpoint_direction 在第1条线段的哪个方向生成条平行线
    ///
    public fun initAbData(
        originpoint_lat: Double,
        originpoint_long: Double,
        bpoint_lat: Double,
        bpoint_long: Double,
        distance: Double,
        abpoint_direction: Int
    ): ArrayList<LatLong> {
        // Returns A, B and then the 58 sweep points from accumulatePoint, 60 entries in all, with
        // each pass as long as AB. The offset is the left-hand perpendicular of AB scaled by
        // abpoint_direction and the converted distance, so 1 goes left and -1 goes right. With A =
        // (0, 0), B = (0, 100), direction 1 and distance 10, the points are (-10, 100), (-10, 0),
        // (-20, 0), (-20, 100), (-30, 100) and so on.
        var distance =
            distance //地图单位为米，墨卡托地图单位为地图单位（地图单位与经纬度密切相关，所以需要注意不同纬度下1个地图单位代表的实际距离不同）

        val a_lat = originpoint_lat
        val a_lng = originpoint_long
        val b_lat = bpoint_lat
        val b_lng = bpoint_long

        var xA = MercatorProjection.longitudeToX(a_lng)
        var yA = MercatorProjection.latitudeToY(a_lat)
        val xB = MercatorProjection.longitudeToX(b_lng)
        val yB = MercatorProjection.latitudeToY(b_lat)

        val line = ArrayList<LatLong>()
        val a_point = LatLong(a_lat, a_lng)
        val b_point = LatLong(b_lat, b_lng)

        line.add(a_point)
        line.add(b_point)
        distance = MercatorProjection.getMercatorDistance(line, distance)
        pointList.clear()

        val AB = Vector2D(xB - xA, yB - yA)
        var currentPosition = Point(xB, yB)
        val offset = perpendicularUnit(AB).multiply(abpoint_direction.toDouble()).multiply(distance)

        for (i in 1..58) {
            accumulatePoint(currentPosition, AB, offset, i)
        }
        line.clear()

        line.add(a_point);
        line.add(b_point);
        for (p in pointList) {
            val coor_temp_x = MercatorProjection.xToLongitude(p.x)
            val coor_temp_y = MercatorProjection.yToLatitude(p.y)

            val coor_temp: LatLong = LatLong(coor_temp_y, coor_temp_x)
            line.add(coor_temp);
        }
        return line
    }


    ///
    /// 计算坐标系-航向角
    ///
    /// lat_origindot 原点纬度值
    /// lng_origindot 原点经度值
    /// lat_bdot B点纬度值
    /// lng_bdot B点经度值
    ///
    /// RETURNS 航向角（单位0.01度）
    ///
    fun getBearTo(
        lat_origindot: Double,
        lng_origindot: Double,
        lat_bdot: Double,
        lng_bdot: Double
    ): Int {
        // Gives the heading from the origin to B in hundredths of a degree, 0 at north and 9000 at
        // east, in [0, 36000). Differences are scaled by 1e7 and truncated to Int. Dividing the
        // latitude difference by lngScale gives the same angle as shrinking the longitude
        // difference by cos(latitude). atan2(-dLat, dLng) is -90° for due north, so 9000 - 9000 =
        // 0; due south gives 18000 and due west gives 27000.
        var dLat = ((lat_bdot - lat_origindot) * 1.0e7 / lngScale(lat_bdot)).toInt()
        var dLng = ((lng_bdot - lng_origindot) * 1.0e7).toInt()

        var bearing = 9000.0 + Math.toDegrees(atan2(-dLat.toFloat(), dLng.toFloat()).toDouble()) * 100.0
        if (bearing < 0.0) {
            bearing += 36000.0
        }
        return bearing.toInt()
    }

    /**
     * The cosine of the latitude, held at 0.01 or more so that the division in getBearTo stays
     * finite near the poles; at 60° it is 0.5.
     */
    fun lngScale(lat: Double): Double {
        return Math.cos(Math.toRadians(lat)).coerceAtLeast(0.01)
    }

    /**
     * Kotlin's % keeps the sign of the dividend, so only non-negative input lands in [0, 36000);
     * 39000 becomes 3000.
     */
    fun wrap360Cd(angle: Int): Int {
        return angle % (36000)
    }

    /**
     * Applies a single shift of 360, which brings any input in [-540, 540] into [-180, 180]: 200
     * becomes -160 and -190 becomes 170.
     */
    fun wrapTo180(angle: Double): Double {
        var angle = angle
        if (angle > 180) {
            angle -= 360.0
        } else if (angle < -180) {
            angle += 360.0
        }
        return angle
    }

    //经纬度生成所求经纬度点位集合-北向
    public fun makePoints(
        lat1: Double,
        lng1: Double,
        lat2: Double,
        lng2: Double,
        distance: Double,
        abpoint_direction: Int
    ): ArrayList<LatLong> {
        // Builds the same sweep as initAbData (A, B and 58 points from accumulatePoint). Here the
        // sideways offset comes from the geographic heading of AB turned 90° clockwise, so
        // abpoint_direction 1 puts the passes on the right of AB, the side opposite to initAbData.
        // The heading is truncated to 0.01°. For AB due north the turned heading is 9000, or 90°,
        // and the offset points east.
        var distance =
            distance //地图单位为米，墨卡托地图单位为地图单位（地图单位与经纬度密切相关，所以需要注意不同纬度下1个地图单位代表的实际距离不同）

        val xA = MercatorProjection.longitudeToX(lng1)
        val yA = MercatorProjection.latitudeToY(lat1)
        val xB = MercatorProjection.longitudeToX(lng2)
        val yB = MercatorProjection.latitudeToY(lat2)


        val line = ArrayList<LatLong>()
        val a_point = LatLong(lat1, lng1)
        val b_point = LatLong(lat2, lng2)
        line.add(a_point)
        line.add(b_point)
        distance = MercatorProjection.getMercatorDistance(line, distance)
        pointList.clear()

        //航向角旋转90°
        val directionValue = getBearTo(lat1, lng1, lat2, lng2) + 9000
        val angle = wrap360Cd(directionValue).toDouble() * 0.01 //角度偏移

        val box = Vector2D(sin(Math.toRadians(angle)), cos(Math.toRadians(angle)))
        val offset = box.multiply(abpoint_direction.toDouble()).multiply(distance)

        val AB = Vector2D(xB - xA, yB - yA)
        var currentPosition = Point(xB, yB)

        for (i in 1..58) {
            accumulatePoint(currentPosition, AB, offset, i)
        }
        line.clear()
        line.add(a_point)
        line.add(b_point)

        for (p in pointList) {
            val coor_temp_x = MercatorProjection.xToLongitude(p.x)
            val coor_temp_y = MercatorProjection.yToLatitude(p.y)

            val coor_temp: LatLong = LatLong(coor_temp_y, coor_temp_x)
            line.add(coor_temp);
        }
        return line
    }

    /**
     * True when Q lies on the closed segment Pi–Pj: collinear within 0.01 projection units and
     * inside the segment's bounding box, with the ends included.
     */
    fun onSegment(Pi: LatLong, Pj: LatLong, Q: LatLong): Boolean {
        val xi = MercatorProjection.longitudeToX(Pi.longitude)
        val yi = MercatorProjection.latitudeToY(Pi.latitude)
        val xj = MercatorProjection.longitudeToX(Pj.longitude)
        val yj = MercatorProjection.latitudeToY(Pj.latitude)
        val xq = MercatorProjection.longitudeToX(Q.longitude)
        val yq = MercatorProjection.latitudeToY(Q.latitude)

        // 检查 q 是否在 pi 和 pj 的连线上（允许微小误差）
        val collinear =
            kotlin.math.abs((xq - xi) * (yj - yi) - (xj - xi) * (yq - yi)) < 0.01 // 共线条件
        val withinBoundsX = kotlin.math.min(xi, xj) <= xq && xq <= kotlin.math.max(xi, xj)
        val withinBoundsY = kotlin.math.min(yi, yj) <= yq && yq <= kotlin.math.max(yi, yj)

        return collinear && withinBoundsX && withinBoundsY
    }

    ///
    /// 将断点沿首尾两点方向偏移distance，超出首尾两点范围时返回null
    ///
    /// [wgsLatLng_first] 首点
    /// [wgsLatLng_last] 尾点
    /// [break_point] 断点
    /// [distance] 点位偏移间距
    ///
    /// returns 偏移后的断点
    ///
    fun getBreakPoint_unit(
        wgsLatLng_first: LatLong,
        wgsLatLng_last: LatLong,
        break_point: LatLong,
        distance: Double
    ): LatLong? {
        // Moves break_point by distance along the direction from the first point toward the last;
        // a negative distance moves it toward the first point. ratio is the projection length per
        // unit of IMapUtils.calculateLineDistance for this pair, which turns distance into a
        // planar step. The result is null when it lies farther than the first–last length from
        // either end, which for a point on the line means beyond that end. With ends 100 apart, a
        // break point 30 from the first and distance 80, the new point lands 110 from the first,
        // giving null. The two ends must differ so that the ratio and the direction exist.
        var temp_point_lat: Double = 0.toDouble()
        var temp_point_long: Double = 0.toDouble()

        var a_lat = wgsLatLng_first.latitude
        var a_lng = wgsLatLng_first.longitude
        var b_lat = wgsLatLng_last.latitude
        var b_lng = wgsLatLng_last.longitude
        var t_lat = break_point.latitude
        var t_lng = break_point.longitude

        //将经纬度坐标转为墨卡托坐标
        val yA = MercatorProjection.latitudeToY(a_lat)
        val xA = MercatorProjection.longitudeToX(a_lng)
        val yB = MercatorProjection.latitudeToY(b_lat)
        val xB = MercatorProjection.longitudeToX(b_lng)
        val yT = MercatorProjection.latitudeToY(t_lat)
        val xT = MercatorProjection.longitudeToX(t_lng)
        var localDistance: Double

        val line = ArrayList<LatLong>()
        line.add(wgsLatLng_first)
        line.add(wgsLatLng_last)

        val lineDistance = IMapUtils.calculateLineDistance(wgsLatLng_first, wgsLatLng_last)
        localDistance = MercatorProjection.getMercatorDistance(line, lineDistance)
        val ratio = localDistance / lineDistance

        val breaktemp = distance * ratio;
        var AB = Vector2D(xB - xA, yB - yA)

        val box = AB.normalize()
        AB = box.multiply(1.0)
        AB = AB.multiply(breaktemp)
        var addpoint = Vector2D(xT, yT)
        addpoint = addpoint.add(AB)
        temp_point_long = MercatorProjection.xToLongitude(addpoint.x)
        temp_point_lat = MercatorProjection.yToLatitude(addpoint.y)
        val coor_temp: LatLong = LatLong(temp_point_lat, temp_point_long)

        //判断生成点与任意一端距离是否大于首尾两点距离
        if ((IMapUtils.calculateLineDistance(
                wgsLatLng_first,
                coor_temp
            ) > lineDistance) || (IMapUtils.calculateLineDistance(
                coor_temp,
                wgsLatLng_last
            ) > lineDistance)
        ) {
            return null
        }
        return coor_temp
    }
}
