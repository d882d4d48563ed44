package com.calmevel.android.k3a.agriculture.ground;

import android.content.Context;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.routeplan.CrossPoint;
import com.data.data.kit.algorithm.routeplan.ObstaclePoint;
import com.data.data.kit.algorithm.routeplan.RoutePlanner;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.ground.mods.BaseModActivity;
import com.calmevel.android.k3a.agriculture.ground.mods.HelpMod;
import com.calmevel.android.k3a.agriculture.ground.simple.RouteSettingsFragment;
import com.calmevel.android.k3a.agriculture.task.ui.BarrierMarginComp;
import com.calmevel.android.k3a.agriculture.task.ui.CmdComp;
import com.calmevel.android.k3a.agriculture.task.ui.CorrectionGroundComp;
import com.calmevel.android.k3a.agriculture.task.ui.RouteTypeComp;
import com.calmevel.android.k3a.agriculture.task.ui.WorkMarginComp;
import com.calmevel.android.k3a.agriculture.task.ui.ZoneMarginComp;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.dialogs.cmds.DialogStart;
import com.calmevel.android.k3a.http.modle.entity.GroundItem;
import com.calmevel.android.k3a.http.modle.entity.RouteData;
import com.calmevel.android.k3a.map.geotransport.BorderPoint;
import com.calmevel.android.k3a.map.geotransport.MercatorProjection;
import com.calmevel.android.k3a.map.geotransport.PolygonBarrierPoint;
import com.calmevel.android.k3a.map.geotransport.PolygonBarrierPointUnit;
import com.calmevel.android.k3a.map.geotransport.WayPoint;
import com.calmevel.android.k3a.maps.MarkerInfo;
import com.calmevel.android.k3a.maps.fragments.FlightMapFragment;
import com.calmevel.android.k3a.utils.DialogUtils;
import com.calmevel.android.k3a.utils.ParamsUtil;
import com.calmevel.android.k3a.view.SimpleColorSpinner;
import com.calmevel.android.k3a.view.StandardRouteRangeBar;
import com.calmevel.android.k3a.view.VoicePromptView;
import com.calmevel.android.k3a.view.progressbar.UploadRoutePointProgressBar;
import com.calmevel.android.k3a.view.touchbar.RouteDirectionCtrl;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.drone.property.TaskStatus;
import com.raltatix.services.android.lib.model.IMissionStateListener;
import com.raltatix.services.android.lib.model.MissionState;

import org.britevel.services.android.impl.communication.model.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The task mod that BaseModActivity pushes for a published task: it plans the spray route over
 * the task's field, draws it, uploads it to the drone and carries the task control buttons
 * (pause, end, cancel, continue from the break point, start direction, field offset).
 */
public class Base2Mod extends BaseMod<BaseModActivity> implements View.OnClickListener {

    /** One press of the correction wheel shifts the route by this many metres. */
    private static final float CORRECTION_STEP = 0.1f;
    /** One press of a margin panel's less or plus changes the margin by this many metres. */
    private static final float MARGIN_STEP = 0.1f;

    public TextView mTvHelp;
    public View mLineHelp;
    public View mLineBackHelp;
    public CmdComp cmdComp;
    public SimpleColorSpinner spinner;
    public LinearLayout rightPanel;
    public CorrectionGroundComp correctionGroundComp;
    public ZoneMarginComp zoneMarginComp;
    public BarrierMarginComp barrierMarginComp;
    public WorkMarginComp workMarginComp;
    public RouteTypeComp routeTypeComp;
    public RelativeLayout llCorrect;
    public LinearLayout llPartOne;
    public LinearLayout llPartTwo;
    public LinearLayout llPartForth;
    public LinearLayout llPartThird;
    public TextView tvCancel;
    public TextView tv_split_route;
    public View line_split_route;
    public TextView tvCorrection;
    public View line_correct;
    public TextView tv_send_point;
    public TextView tvCancelAb;
    public TextView tvCorrectionAb;
    public View line_correctAb;
    public TextView tvStartAb;
    public RouteDirectionCtrl routeDirectionCtrl;
    public TextView tv_pause;
    public StandardRouteRangeBar sb_range;
    public LinearLayout recy_range;

    /** The task being worked on; set by makePoints. */
    protected GroundItem groundItem;
    /** The last task status the flight controller reported. */
    private TaskStatus taskStatus;
    /** Start direction picked in cmdComp: 1 left, 0 right. */
    private byte startDirection = 0;
    /** Margins (metres) of single field edges set in the zone margin panel; other edges keep the work margin. */
    private final Map<Integer, Float> edgeMargins = new HashMap<>();
    /** The edge the zone margin panel changes, or every edge while allEdges is chosen. */
    private int marginEdge;
    private boolean allEdges;

    /**
     * Follows a route upload: advances the upload progress bar and announces the result.
     */
    public IMissionStateListener listener = new IMissionStateListener() {
        @Override
        public void onBeginWaypointEvent(MissionState missionState) throws RemoteException {
        }

        @Override
        public void onWaypointEvent(MissionState missionState, int index, int count) throws RemoteException {
            if (missionState.allMissionState == MissionState.AllMissionState.WP_UPLOAD) {
                post(() -> UploadRoutePointProgressBar.progressByNum(index));
            } else if (missionState.allMissionState == MissionState.AllMissionState.WP_TIMED_OUT) {
                post(() -> {
                    UploadRoutePointProgressBar.dismissProgressBar();
                    prompt(R.string.send_timeout, 2);
                });
            }
        }

        @Override
        public void onEndWaypointEvent(MissionState missionState) throws RemoteException {
            if (missionState.allMissionState == MissionState.AllMissionState.WP_UPLOAD) {
                post(() -> {
                    UploadRoutePointProgressBar.dismissProgressBar();
                    prompt(R.string.send_success, 3);
                    showStart();
                });
            }
        }
    };

    public Base2Mod(@NonNull Context context) {
        super(context);
    }

    public Base2Mod(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Base2Mod(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttach() {
        inflate(getContext(), R.layout.view_taskmod, this);
        mTvHelp = findViewById(R.id.tv_help);
        mLineHelp = findViewById(R.id.line_help);
        mLineBackHelp = findViewById(R.id.line_back_help);
        cmdComp = findViewById(R.id.cmd_view);
        spinner = findViewById(R.id.simple_spinner);
        rightPanel = findViewById(R.id.right_panel);
        correctionGroundComp = findViewById(R.id.comp_correction);
        zoneMarginComp = findViewById(R.id.comp_zone_margin);
        barrierMarginComp = findViewById(R.id.comp_barrier_margin);
        workMarginComp = findViewById(R.id.comp_work_margin);
        routeTypeComp = findViewById(R.id.comp_route_type);
        llCorrect = findViewById(R.id.ll_correct);
        llPartOne = findViewById(R.id.llPartOne);
        llPartTwo = findViewById(R.id.llPartTwo);
        llPartForth = findViewById(R.id.llPartForth);
        llPartThird = findViewById(R.id.llPartThird);
        tvCancel = findViewById(com.calmevel.android.k3aPlus.R.id.tv_cancel);
        tv_split_route = findViewById(R.id.tv_split_route);
        line_split_route = findViewById(R.id.line_split_route);
        tvCorrection = findViewById(R.id.tv_correction);
        line_correct = findViewById(R.id.line_correct);
        tv_send_point = findViewById(R.id.tv_send_point);
        tvCancelAb = findViewById(R.id.tv_cancel_ab);
        tvCorrectionAb = findViewById(R.id.tv_correction_ab);
        line_correctAb = findViewById(R.id.line_correct_ab);
        tvStartAb = findViewById(R.id.tv_start_ab);
        routeDirectionCtrl = findViewById(R.id.view_route_direction_ctrl);
        tv_pause = findViewById(R.id.tv_pause);
        sb_range = findViewById(R.id.sb_range);
        recy_range = findViewById(R.id.recy_range);

        int[] clickIds = {R.id.tv_help, com.calmevel.android.k3aPlus.R.id.tv_cancel, R.id.tv_split_route,
                R.id.tv_correction, R.id.tv_send_point, R.id.tv_cancel_ab, R.id.tv_correction_ab,
                R.id.tv_start_ab, R.id.tv_pause, R.id.tv_end, R.id.iv_close_split,
                R.id.iv_split_complete, R.id.tv_back_help};
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }
        cmdComp.setCmdCompListener(cmdCompListener);
        correctionGroundComp.setCorrectionGroundCompListener(correctionListener);
        workMarginComp.setWorkMarginCompListener(workMarginListener);
        zoneMarginComp.setZoneMarginCompListener(zoneMarginListener);
        barrierMarginComp.setBarrierMarginCompListener(barrierMarginListener);
        routeTypeComp.setRouteTypeCompListener(routeTypeListener);
        mLineBackHelp.setVisibility(GONE);
        recy_range.setVisibility(GONE);
    }

    @Override
    public void onDetach() {
    }

    @Override
    public boolean onBack() {
        attachActivity.popMod();
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_help) {
            Global.isHelpMode = true;
            mLineHelp.setVisibility(GONE);
            mLineBackHelp.setVisibility(VISIBLE);
            openHelp("editGround");
        } else if (id == R.id.tv_back_help) {
            Global.isHelpMode = false;
            mLineBackHelp.setVisibility(GONE);
            mLineHelp.setVisibility(VISIBLE);
            openHelp("backPoint");
        } else if (id == com.calmevel.android.k3aPlus.R.id.tv_cancel) {
            // Leaves the task: the route is cleared from the map and the task list comes back.
            FlightMapFragment map = attachActivity.getMapFeature();
            if (map != null) {
                map.clearAll();
            }
            attachActivity.popMod();
            attachActivity.showFragment(1);
        } else if (id == R.id.tv_split_route) {
            if (groundItem != null && !groundItem.getRoutePoints().isEmpty()) {
                recy_range.setVisibility(VISIBLE);
            }
        } else if (id == R.id.iv_close_split) {
            recy_range.setVisibility(GONE);
            Global.isSplitRoute = false;
        } else if (id == R.id.iv_split_complete) {
            // The part of the route between the two thumbs is what the drone will fly.
            if (groundItem != null) {
                groundItem.setStartIndex(sb_range.startIndex);
                groundItem.setEndIndex(sb_range.endIndex);
                Global.isSplitRoute = true;
            }
            recy_range.setVisibility(GONE);
        } else if (id == R.id.tv_correction) {
            showCorrect();
        } else if (id == R.id.tv_send_point) {
            uploadRoutes();
        } else if (id == R.id.tv_cancel_ab) {
            ParamsUtil.INSTANCE.doMissionCancel(attachActivity, llPartOne);
        } else if (id == R.id.tv_correction_ab) {
            DialogUtils.INSTANCE.showShadowPointView(getContext(), attachActivity, llPartOne);
        } else if (id == R.id.tv_start_ab) {
            DialogUtils.INSTANCE.showPointView2(1, getContext(), attachActivity, llPartOne);
        } else if (id == R.id.tv_pause) {
            ParamsUtil.INSTANCE.doMissionPause(attachActivity, 2f, (byte) 0, 10f, llPartOne);
        } else if (id == R.id.tv_end) {
            ParamsUtil.INSTANCE.doMissionEnd(attachActivity, 0f, (byte) 0, 10f);
        }
    }

    /**
     * Plans the spray route over the item's field: parallel passes spaced by the item's spacing
     * (the screen's line space when it has none), across the item's angle, or along its start
     * edge for route type 1, inside the work margin (or an edge's own zone margin) and around the
     * polygon obstacles. The route is stored on the item, shifted by the item's X/Y correction,
     * and drawn.
     */
    public void makePoints(GroundItem item) {
        if (item != groundItem) {
            edgeMargins.clear();
        }
        groundItem = item;
        // The route panel sends this task's settings and route when it is confirmed.
        RouteSettingsFragment routeComp = attachActivity.getRouteComp();
        if (routeComp != null) {
            routeComp.setMGroundItem(item);
            routeComp.setMPlanType(item.getPlaneType());
        }
        List<WayPoint> routePoints = new ArrayList<>();
        List<BorderPoint> borderPoints = item.getBorderPoints();
        if (borderPoints != null && borderPoints.size() >= 3) {
            List<Point> points = new ArrayList<>();
            List<LatLong> line = new ArrayList<>();
            for (BorderPoint borderPoint : borderPoints) {
                points.add(borderPoint.getMercatorPointForMap());
                line.add(borderPoint.getLatLngForMap());
            }
            double strip = MercatorProjection.getMercatorDistance(line,
                    parse(item.getSpacing(), attachActivity.getLineSpace()));
            double barrierMargin = MercatorProjection.getMercatorDistance(line, parse(item.getBarriermargins(), 0));
            // Each edge's margin, by which the planner shrinks the field there.
            Map<Integer, Float> margins = new HashMap<>();
            for (int i = 0; i < points.size(); i++) {
                margins.put(i, (float) MercatorProjection.getMercatorDistance(line, edgeMargin(i)));
            }

            List<ObstaclePoint> obstacles = new ArrayList<>();
            for (PolygonBarrierPoint barrier : item.getPolygonBarrierPoints()) {
                OrderedListPolygon polygon = new OrderedListPolygon();
                for (PolygonBarrierPointUnit unit : barrier.getPoly()) {
                    // A Gson copy keeps only lat/lon (the 3D map path does not init obstacles).
                    unit.init();
                    polygon.addPoint(unit.getMercatorPointForMap());
                }
                ObstaclePoint obstacle = new ObstaclePoint(polygon);
                obstacle.margin = barrierMargin;
                obstacles.add(obstacle);
            }

            RoutePlanner planner = new RoutePlanner(points, obstacles);
            List<CrossPoint> crossPoints;
            if (item.getRouteType() == 1 && item.getStartline() >= 0 && item.getStartline() < points.size()) {
                crossPoints = planner.getRoutePoints(item.getStartline(), item.getStartpoint(), strip, margins, null);
            } else {
                crossPoints = planner.getRoutePoints(Math.toRadians(parse(item.getAngle(), 0)), strip, margins, null);
            }
            double dx = MercatorProjection.getMercatorDistance(line, item.getXaxis());
            double dy = MercatorProjection.getMercatorDistance(line, item.getYaxis());
            int no = 0;
            for (CrossPoint crossPoint : crossPoints) {
                // X is east and Y is south, so a positive Y moves the point down the map.
                double x = crossPoint.point.x + dx;
                double y = crossPoint.point.y - dy;
                WayPoint wayPoint = WayPoint.build(MercatorProjection.yToLatitude(y),
                        MercatorProjection.xToLongitude(x), 0);
                wayPoint.no = ++no;
                wayPoint.isObstacle = crossPoint.isObstacle;
                routePoints.add(wayPoint);
            }
        }
        item.setRoutePoints(routePoints);
        item.setMis_total_num(routePoints.size());
        // A part picked on an earlier route does not carry over to the new one.
        item.setStartIndex(0);
        item.setEndIndex(routePoints.size() - 1);
        if (sb_range != null) {
            // The range bar picks a part of this route, all of it to begin with.
            List<RouteData> cells = new ArrayList<>();
            for (WayPoint point : routePoints) {
                int index = point.no - 1;
                cells.add(new RouteData() {
                    @Override
                    public int getIndex() {
                        return index;
                    }

                    @Override
                    public int getState() {
                        return RouteState.STATE_IDLE;
                    }
                });
            }
            sb_range.setData(cells);
            sb_range.setThumbStartAndEnd(0, routePoints.size() - 1);
            sb_range.setRangeStart(0);
            sb_range.setRangeEnd(routePoints.size() - 1);
        }
        updateRoute();
    }

    /** The margin (metres) of one field edge: its own from the zone margin panel, else the work margin. */
    private float edgeMargin(int edge) {
        Float margin = edgeMargins.get(edge);
        return margin != null ? margin : (float) parse(groundItem.getWorkmargins(), 0);
    }

    private static double parse(String value, double fallback) {
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Changes one route setting of the task and plans the route again. Type 1 is the line spacing
     * in metres.
     */
    public void changeRouteSetting(int type, float value) {
        if (groundItem == null) {
            return;
        }
        if (type == 1) {
            groundItem.setSpacing(String.valueOf(value));
            makePoints(groundItem);
        }
    }

    /** Draws the task's route as it stands. */
    public void updateRoute() {
        FlightMapFragment map = attachActivity.getMapFeature();
        if (map != null && groundItem != null) {
            map.drawRoute(groundItem.getRoutePoints());
        }
    }

    /**
     * Uploads the task's route to the drone, showing the upload progress; the listener closes the
     * progress bar.
     */
    public void uploadRoutes() {
        if (groundItem == null) {
            return;
        }
        List<WayPoint> routePoints = sentRoute();
        if (routePoints.isEmpty()) {
            return;
        }
        UploadRoutePointProgressBar progressBar = UploadRoutePointProgressBar.showProgressBar(getContext());
        progressBar.setTotalNum(routePoints.size() + 1);
        ParamsUtil.INSTANCE.sendRoutes(routePoints, BaseApp.getInstance(), groundItem.getPlaneType(), listener);
    }

    /**
     * The route the drone is to fly: with a part picked (Global.isSplitRoute), the points start..end
     * inclusive, else all of it.
     */
    private List<WayPoint> sentRoute() {
        List<WayPoint> routePoints = groundItem.getRoutePoints();
        int start = groundItem.getStartIndex();
        int end = groundItem.getEndIndex();
        if (Global.isSplitRoute && start >= 0 && end >= start && end < routePoints.size()) {
            return new ArrayList<>(routePoints.subList(start, end + 1));
        }
        return routePoints;
    }

    /**
     * Once the route is on the FC, the slide-to-start dialog starts it from the route's first point
     * (whose height it takes for a 3D task).
     */
    private void showStart() {
        if (groundItem == null || sentRoute().isEmpty()) {
            return;
        }
        DialogStart dialog = new DialogStart();
        dialog.setRoutes(sentRoute().get(0));
        dialog.setIs3d(groundItem.getPlaneType() == 2 || groundItem.getPlaneType() == 3);
        dialog.show(attachActivity.getSupportFragmentManager(), "start");
    }

    /**
     * Opens the help mod's mapping view on the task's field: "editGround" for the help point,
     * "backPoint" for the back point it sends to the FC.
     */
    private void openHelp(String view) {
        if (groundItem != null) {
            attachActivity.pushMod(HelpMod.class);
            attachActivity.partialCommunication.invokeFunction(view, groundItem);
        }
    }

    /**
     * Hands the task to the screen and keeps it as the saved mission, with the break point of the
     * last task status (or the task's own when none arrived), so an interrupted task can resume.
     */
    public void saveGroundData() {
        if (groundItem == null) {
            return;
        }
        attachActivity.initGround(groundItem);
        if (taskStatus != null) {
            ParamsUtil.INSTANCE.saveOffineRoute(groundItem, taskStatus.mission_break_lat,
                    taskStatus.mission_break_lon, taskStatus.terrain_alt, taskStatus.mission_nav_index);
        } else {
            ParamsUtil.INSTANCE.saveOffineRoute(groundItem, groundItem.getMis_task_lat(),
                    groundItem.getMis_task_lng(), 0f, groundItem.getMis_nav_index());
        }
    }

    /** Removes the smart break-point route from the map. */
    public void hideSmart() {
        FlightMapFragment map = attachActivity.getMapFeature();
        if (map != null) {
            map.removeRouteIntellectBreakPointPolyline();
        }
    }

    /** Shows the start-direction panel. */
    public void showCmd() {
        if (cmdComp != null) {
            cmdComp.setVisibility(VISIBLE);
        }
    }

    /** Shows the field offset panel. */
    public void showCorrect() {
        if (correctionGroundComp != null) {
            correctionGroundComp.setVisibility(VISIBLE);
            correctionGroundComp.show();
        }
    }

    /**
     * Keeps the last task status and, for the task on screen, draws the part flown so far.
     */
    public void updateTaskStatus(Object status) {
        if (!(status instanceof TaskStatus)) {
            return;
        }
        taskStatus = (TaskStatus) status;
        FlightMapFragment map = attachActivity.getMapFeature();
        if (map != null && groundItem != null && taskStatus.mission_id == groundItem.getWorkId()) {
            map.drawCompleteRoute(groundItem.getRoutePoints(), taskStatus.mission_nav_index,
                    taskStatus.mission_break_flag, taskStatus.mission_break_lat, taskStatus.mission_break_lon);
        }
    }

    /**
     * A tap on a corner of the field makes the edge starting there the start edge of the route.
     */
    public void onMarkerClick(MarkerInfo markerInfo) {
        if (groundItem == null || markerInfo == null) {
            return;
        }
        Object point = markerInfo.getObject();
        int index = groundItem.getBorderPoints().indexOf(point);
        if (index >= 0) {
            groundItem.setStartline(index);
            makePoints(groundItem);
        }
    }

    /** Closes the open task panels. */
    public void onWayCancel() {
        if (cmdComp != null) {
            cmdComp.setVisibility(GONE);
        }
        if (correctionGroundComp != null) {
            correctionGroundComp.setVisibility(GONE);
        }
        if (recy_range != null) {
            recy_range.setVisibility(GONE);
        }
    }

    private void prompt(int resId, int level) {
        VoicePromptView voicePromptView = attachActivity.getVoicePromptView();
        if (voicePromptView != null) {
            voicePromptView.addItemData(BaseApp.getResString(resId), level);
        }
    }

    /** Start-direction panel: pick the side the route starts to, then start it. */
    private final CmdComp.CmdCompListener cmdCompListener = new CmdComp.CmdCompListener() {
        @Override
        public void onConfirm() {
            ParamsUtil.INSTANCE.startMission(attachActivity.drone, startDirection);
            cmdComp.setVisibility(GONE);
        }

        @Override
        public void onDirLeft() {
            startDirection = 1;
        }

        @Override
        public void onDirRight() {
            startDirection = 0;
        }
    };

    /** Offset panel: shifts the whole route east/west and north/south. */
    private final CorrectionGroundComp.CorrectionGroundCompListener correctionListener =
            new CorrectionGroundComp.CorrectionGroundCompListener() {
        @Override
        public void onCancel() {
            correctionGroundComp.setVisibility(GONE);
        }

        @Override
        public void onConfirm() {
            // The offset stays on the task; saveGroundData keeps it with the mission.
            correctionGroundComp.setVisibility(GONE);
        }

        @Override
        public float onDown() {
            return shift(0, CORRECTION_STEP);
        }

        @Override
        public float onLeft() {
            return shift(-CORRECTION_STEP, 0);
        }

        @Override
        public float onRight() {
            return shift(CORRECTION_STEP, 0);
        }

        @Override
        public float onUp() {
            return shift(0, -CORRECTION_STEP);
        }

        @Override
        public void onReset() {
            if (groundItem == null) {
                return;
            }
            groundItem.setXaxis(0f);
            groundItem.setYaxis(0f);
            groundItem.setIsmove(false);
            makePoints(groundItem);
        }

        @Override
        public void onCorrection() {
            uploadRoutes();
        }
    };

    /**
     * Shows one task side panel: 0 work margin, 1 zone margin, 2 obstacle margin, 3 route type,
     * 4 offset (a 3D task has the work margin only).
     */
    private void showPanel(int index) {
        DialogUtils.INSTANCE.hideAdjustView(groundItem == null ? 0 : groundItem.getPlaneType(), index,
                correctionGroundComp, zoneMarginComp, routeTypeComp, barrierMarginComp, workMarginComp);
    }

    /**
     * Changes the task's work margin (or obstacle margin) by the step, not below 0, plans the route
     * again and returns the new margin.
     */
    private String changeMargin(boolean obstacle, float step) {
        if (groundItem == null) {
            return "0";
        }
        String old = obstacle ? groundItem.getBarriermargins() : groundItem.getWorkmargins();
        String value = String.valueOf(Math.max(0, Math.round((parse(old, 0) + step) * 10)) / 10f);
        if (obstacle) {
            groundItem.setBarriermargins(value);
        } else {
            groundItem.setWorkmargins(value);
        }
        makePoints(groundItem);
        return value;
    }

    /** Changes the margin of the chosen edge (or of every edge) by the step, not below 0, and plans again. */
    private float changeEdgeMargin(float step) {
        int edges = groundItem == null ? 0 : groundItem.getBorderPoints().size();
        if (edges == 0) {
            return 0f;
        }
        float value = Math.max(0, Math.round((edgeMargin(marginEdge) + step) * 10)) / 10f;
        for (int i = 0; i < edges; i++) {
            if (allEdges || i == marginEdge) {
                edgeMargins.put(i, value);
            }
        }
        makePoints(groundItem);
        zoneMarginComp.setValue(value);
        return value;
    }

    /** Moves the zone margin panel to another edge and returns that edge's margin. */
    private float moveEdge(int by) {
        int edges = groundItem == null ? 0 : groundItem.getBorderPoints().size();
        if (edges == 0) {
            return 0f;
        }
        marginEdge = (marginEdge + by + edges) % edges;
        return edgeMargin(marginEdge);
    }

    /** Work margin panel: the margin kept inside the whole field's edge; confirm goes on to the zone margin. */
    private final WorkMarginComp.WorkMarginCompListener workMarginListener = new WorkMarginComp.WorkMarginCompListener() {
        @Override
        public void onCancel() {
            workMarginComp.setVisibility(GONE);
        }

        @Override
        public void onConfirm() {
            showPanel(1);
        }

        @Override
        public String onLess() {
            String value = changeMargin(false, -MARGIN_STEP);
            workMarginComp.setValue(value);
            return value;
        }

        @Override
        public String onPlus() {
            String value = changeMargin(false, MARGIN_STEP);
            workMarginComp.setValue(value);
            return value;
        }
    };

    /** Zone margin panel: the margin of one edge of the field (previous / next), or of all of them. */
    private final ZoneMarginComp.ZoneMarginCompListener zoneMarginListener = new ZoneMarginComp.ZoneMarginCompListener() {
        @Override
        public String onLess() {
            return String.valueOf(changeEdgeMargin(-MARGIN_STEP));
        }

        @Override
        public String onPlus() {
            return String.valueOf(changeEdgeMargin(MARGIN_STEP));
        }

        @Override
        public void onCancel() {
            showPanel(0);
        }

        @Override
        public void onConfirm() {
            showPanel(2);
        }

        @Override
        public float onPrevious() {
            return moveEdge(-1);
        }

        @Override
        public float onNext() {
            return moveEdge(1);
        }

        @Override
        public void onChooseAll(boolean is) {
            allEdges = is;
        }
    };

    /** Obstacle margin panel: the margin kept around the field's obstacles. */
    private final BarrierMarginComp.BarrierMarginCompListener barrierMarginListener = new BarrierMarginComp.BarrierMarginCompListener() {
        @Override
        public void onCancel() {
            showPanel(1);
        }

        @Override
        public void onConfirm() {
            showPanel(3);
        }

        @Override
        public String onLess() {
            String value = changeMargin(true, -MARGIN_STEP);
            barrierMarginComp.setValue(value);
            return value;
        }

        @Override
        public String onPlus() {
            String value = changeMargin(true, MARGIN_STEP);
            barrierMarginComp.setValue(value);
            return value;
        }
    };

    /**
     * Route type panel: passes across the field at its angle (block) or along its start edge
     * (slide); rotate turns the passes a quarter turn, or along the next edge; it leads back to the
     * obstacle margin or on to the offset panel.
     */
    private final RouteTypeComp.RouteTypeCompListener routeTypeListener = new RouteTypeComp.RouteTypeCompListener() {
        @Override
        public void onCancel() {
            routeTypeComp.setVisibility(GONE);
        }

        @Override
        public void onSlide() {
            setRouteType(1);
        }

        @Override
        public void onGround() {
            setRouteType(0);
        }

        @Override
        public void onConfirm() {
            routeTypeComp.setVisibility(GONE);
        }

        @Override
        public void onRoate() {
            if (groundItem == null) {
                return;
            }
            if (groundItem.getRouteType() == 1) {
                int edges = Math.max(1, groundItem.getBorderPoints().size());
                groundItem.setStartline((groundItem.getStartline() + 1) % edges);
            } else {
                groundItem.setAngle(String.valueOf((parse(groundItem.getAngle(), 0) + 90) % 360));
            }
            makePoints(groundItem);
        }

        @Override
        public void onBack() {
            showPanel(2);
        }

        @Override
        public void onCorrection() {
            showPanel(4);
        }
    };

    private void setRouteType(int type) {
        if (groundItem != null) {
            groundItem.setRouteType(type);
            makePoints(groundItem);
        }
    }

    /** Returns the step taken on the axis that moved, for the panel's running total. */
    private float shift(float east, float south) {
        if (groundItem == null) {
            return 0f;
        }
        groundItem.setXaxis(groundItem.getXaxis() + east);
        groundItem.setYaxis(groundItem.getYaxis() + south);
        groundItem.setIsmove(true);
        makePoints(groundItem);
        return east != 0 ? east : south;
    }
}
