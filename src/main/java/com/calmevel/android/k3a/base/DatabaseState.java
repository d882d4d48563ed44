/*
 * Keeps one offline-map database handler per lowercased map id in a static concurrent map. A
 * handler is created on first request, and it is closed and dropped before its database file is
 * deleted.
 */
package com.calmevel.android.k3a.base;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.calmevel.android.k3a.maps.providers.google_map.tiles.offline.db.OfflineDatabaseHandler;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 离线地图数据库句柄缓存，仅存在于内存中
 */

public class DatabaseState {

    private static final ConcurrentHashMap<String, OfflineDatabaseHandler> handlerCache = new ConcurrentHashMap<>();

    public static void deleteDatabase(Context context, String dbName) {
        if (context == null || TextUtils.isEmpty(dbName)) {
            return;
        }
        // Lowercased to match the cache keys: "Map_A" closes the handler cached as "map_a" and
        // deletes the database named map_a.
        dbName = dbName.toLowerCase(Locale.US);
        SQLiteOpenHelper handler = handlerCache.remove(dbName);
        if (handler != null) {
            handler.close();
        }
        context.deleteDatabase(dbName);
    }

    public static OfflineDatabaseHandler getOfflineDatabaseHandlerForMapId(Context context,
                                                                           String mapId) {
        // mapId must be non-null.
        mapId = mapId.toLowerCase(Locale.US);
        OfflineDatabaseHandler handler = handlerCache.get(mapId);
        if (handler == null) {
            handler = new OfflineDatabaseHandler(context, mapId);
            // If another thread inserted first, the extra handler is closed and the cached one
            // returned, so all callers share one handler per id.
            OfflineDatabaseHandler existing = handlerCache.putIfAbsent(mapId, handler);
            if (existing != null) {
                handler.close();
                handler = existing;
            }
        }
        return handler;
    }
}
