/*
 * Collects textured, colored vertices into two parallel arrays and hands them to a VertexSink in
 * batches. Each vertex takes seven floats and four color bytes. The quad methods write four
 * vertices at once; when those would not fit, they first submit everything pending and restart at
 * index zero. The single-vertex methods grow the arrays instead. Each vertex takes the color last
 * set through setGray or setColor, except in addQuadTwoColor, which writes its own grays. Pending
 * vertices reach the sink only through that full-buffer check or an explicit flush, so a flush is
 * needed after the last addition.
 */
package app.render.batch;

import app.bezier.transform.PointTransform;
import app.render.color.RgbaColor;

import java.util.Arrays;

public final class QuadBatch {
    protected static final int VERTS_PER_QUAD = 4;
    protected static final int POS_COMPONENTS = 2;
    /**
     * Not a count of pair components: it is used only in offset arithmetic, where UV_OFFSET +
     * UV_COMPONENTS - 1 = 5 addresses s and UV_OFFSET + UV_COMPONENTS = 6 addresses t.
     */
    protected static final int UV_COMPONENTS = 3;
    protected static final int VERTEX_STRIDE = 7;
    protected static final int COLOR_STRIDE = 4;
    /**
     * Zero, used as the base offset within a vertex or color entry, as the value stored in every z
     * slot, and as the count after a submit or reset.
     */
    protected static final int FIRST_INDEX = 0;
    /** Offset of the first coordinate pair within each vertex (after x, y, z). */
    protected static final int UV_OFFSET = POS_COMPONENTS + 1;
    /** Offset of the second coordinate pair within each vertex. */
    protected static final int SECOND_UV_OFFSET = 5;

    private final VertexSink sink;
    /**
     * Counts vertices, not quads, written since the last submit or reset; it need not be a
     * multiple of four once single-vertex methods are mixed in.
     */
    protected int count;
    /**
     * Capacity of both arrays in vertices; only grow changes it, by doubling.
     */
    protected int capacity;
    /** Interleaved vertex data, seven floats per vertex: x, y, z and two coordinate pairs. */
    protected float[] vertexBuffer;
    /**
     * Four bytes per vertex in R, G, B, A order, parallel to vertexBuffer: vertex i uses bytes 4*i
     * to 4*i+3.
     */
    protected byte[] colorBuffer;

    /**
     * Current color copied into each vertex written; values 0..255 sit in signed bytes, so 255
     * reads back as -1.
     */
    protected byte colorR;
    protected byte colorG;
    protected byte colorB;
    protected byte colorA;

    /**
     * Capacity is counted in vertices: quadCapacity 256 gives 1024 vertices, 7168 floats and 4096
     * color bytes. The quad methods need quadCapacity of at least 1, since after a submit they
     * write four vertices without checking again.
     */
    public QuadBatch(VertexSink sink, int quadCapacity) {
        this.sink = sink;
        capacity = VERTS_PER_QUAD * quadCapacity;
        count = 0;
        colorBuffer = new byte[COLOR_STRIDE * capacity];
        vertexBuffer = new float[VERTEX_STRIDE * capacity];
    }

    /**
     * Doubles capacity, e.g. 1024 to 2048 vertices. Arrays.copyOf keeps the pending data but
     * replaces the array references, so arrays already handed to the sink are no longer the ones
     * written to.
     */
    private void grow() {
        capacity *= 2;
        colorBuffer = Arrays.copyOf(colorBuffer, COLOR_STRIDE * capacity);
        vertexBuffer = Arrays.copyOf(vertexBuffer, VERTEX_STRIDE * capacity);
    }

    /**
     * Writes position and a zero z only; slots 3 to 6 keep whatever an earlier vertex at this
     * index left there. It does not check capacity, so callers run flushIfFull first.
     */
    private void putVertex(float vx, float vy) {
        int vi = VERTEX_STRIDE * count;
        vertexBuffer[vi + FIRST_INDEX] = vx;
        vertexBuffer[vi + POS_COMPONENTS - 1] = vy;
        vertexBuffer[vi + UV_OFFSET - 1] = FIRST_INDEX;
        putColor(count);
        count++;
    }

    private void putColor(int vertexIndex) {
        int ci = COLOR_STRIDE * vertexIndex;
        colorBuffer[ci + FIRST_INDEX] = colorR;
        colorBuffer[ci + FIRST_INDEX + 1] = colorG;
        colorBuffer[ci + FIRST_INDEX + 2] = colorB;
        colorBuffer[ci + FIRST_INDEX + 3] = colorA;
    }

    /**
     * Fills all seven slots; room must already have been made by flushIfFull.
     */
    private void putVertexFull(float vx, float vy, float u, float v, float s, float t) {
        int vi = VERTEX_STRIDE * count;
        vertexBuffer[vi + FIRST_INDEX] = vx;
        vertexBuffer[vi + POS_COMPONENTS - 1] = vy;
        vertexBuffer[vi + UV_OFFSET - 1] = FIRST_INDEX;
        vertexBuffer[vi + UV_OFFSET] = u;
        vertexBuffer[vi + UV_OFFSET + 1] = v;
        vertexBuffer[vi + UV_OFFSET + UV_COMPONENTS - 1] = s;
        vertexBuffer[vi + UV_OFFSET + UV_COMPONENTS] = t;
        putColor(count);
        count++;
    }

    /**
     * Checks room for a whole quad, not one vertex: with capacity 8 and count 5, 5 + 4 > 8 submits
     * the five pending vertices, so a quad is never split across two submits.
     */
    private void flushIfFull() {
        if (count + VERTS_PER_QUAD > capacity) {
            sink.submit(vertexBuffer, colorBuffer, count);
            count = FIRST_INDEX;
        }
    }

    /**
     * Writes position, zero z and the first pair, leaving the second pair at slots 5 and 6
     * unchanged.
     */
    private void putVertexUv(float vx, float vy, float u, float v) {
        int vi = VERTEX_STRIDE * count;
        vertexBuffer[vi + FIRST_INDEX] = vx;
        vertexBuffer[vi + POS_COMPONENTS - 1] = vy;
        vertexBuffer[vi + UV_OFFSET - 1] = FIRST_INDEX;
        vertexBuffer[vi + UV_OFFSET] = u;
        vertexBuffer[vi + UV_OFFSET + 1] = v;
        putColor(count);
        count++;
    }

    /**
     * Submits only when something is pending, so a second call in a row does nothing. The sink
     * receives the live arrays, which later additions overwrite from index zero.
     */
    public final void flush() {
        if (count > FIRST_INDEX) {
            sink.submit(vertexBuffer, colorBuffer, count);
            count = FIRST_INDEX;
        }
    }

    /**
     * The float-to-byte cast goes through int, so gray 0.5 gives 127 and gray 1.0 gives 255,
     * stored as -1; values above 1 wrap, e.g. 2.0 gives 510, stored as 0xFE.
     */
    public final void setGray(float gray) {
        colorR = colorG = colorB = colorA = (byte) (255.f * gray);
    }

    /**
     * Unlike the quad methods, a full buffer here grows instead of submitting, so vertices added
     * one at a time are never split across submits. Slots 3 to 6 are not written.
     */
    public final void addVertex(float vx, float vy) {
        if (count == capacity) {
            grow();
        }
        int vi = VERTEX_STRIDE * count;
        vertexBuffer[vi + FIRST_INDEX] = vx;
        vertexBuffer[vi + POS_COMPONENTS - 1] = vy;
        vertexBuffer[vi + UV_OFFSET - 1] = FIRST_INDEX;
        putColor(count);
        count++;
    }

    /**
     * Corners go in the order (x0,y0), (x0,y1), (x1,y0), (x1,y1), the same order every two-corner
     * quad method here uses. Only position, z and color are written.
     */
    public final void addRect(float x0, float y0, float x1, float y1) {
        flushIfFull();
        putVertex(x0, y0);
        putVertex(x0, y1);
        putVertex(x1, y0);
        putVertex(x1, y1);
    }

    /**
     * Growing counterpart of putVertexFull, writing all seven floats.
     */
    public final void addVertexUvColor(float vx, float vy, float u, float v, float s, float t) {
        if (count == capacity) {
            grow();
        }
        int vi = VERTEX_STRIDE * count;
        vertexBuffer[vi + FIRST_INDEX] = vx;
        vertexBuffer[vi + POS_COMPONENTS - 1] = vy;
        vertexBuffer[vi + UV_OFFSET - 1] = FIRST_INDEX;
        vertexBuffer[vi + UV_OFFSET] = u;
        vertexBuffer[vi + UV_OFFSET + 1] = v;
        vertexBuffer[vi + UV_OFFSET + UV_COMPONENTS - 1] = s;
        vertexBuffer[vi + UV_OFFSET + UV_COMPONENTS] = t;
        putColor(count);
        count++;
    }

    /**
     * Writes the four vertices inline in the same corner order as addRect. After v at offset 4 the
     * index is not incremented, so adding 3 lands on offset 7, the start of the next vertex.
     */
    public final void addQuadUv(float x0, float y0, float x1, float y1, float u0, float v0, float u1, float v1) {
        int n = count;
        if (n + VERTS_PER_QUAD > capacity) {
            sink.submit(vertexBuffer, colorBuffer, n);
            n = FIRST_INDEX;
            count = FIRST_INDEX;
        }
        int vi = VERTEX_STRIDE * n;
        float[] vb = vertexBuffer;
        // the second coordinate pair of each vertex is left as it is
        vb[vi++] = x0;
        vb[vi++] = y0;
        vb[vi++] = FIRST_INDEX;
        vb[vi++] = u0;
        vb[vi] = v0;
        vi += 3;
        vb[vi++] = x0;
        vb[vi++] = y1;
        vb[vi++] = FIRST_INDEX;
        vb[vi++] = u0;
        vb[vi] = v1;
        vi += 3;
        vb[vi++] = x1;
        vb[vi++] = y0;
        vb[vi++] = FIRST_INDEX;
        vb[vi++] = u1;
        vb[vi] = v0;
        vi += 3;
        vb[vi++] = x1;
        vb[vi++] = y1;
        vb[vi++] = FIRST_INDEX;
        vb[vi++] = u1;
        vb[vi] = v1;

        // All four vertices get the current color; count moves past them only after both arrays
        // are written.
        byte[] cb = colorBuffer;
        byte cr = colorR, cg = colorG, cl = colorB, ca = colorA;
        int ci = COLOR_STRIDE * n;
        cb[ci++] = cr;
        cb[ci++] = cg;
        cb[ci++] = cl;
        cb[ci++] = ca;
        cb[ci++] = cr;
        cb[ci++] = cg;
        cb[ci++] = cl;
        cb[ci++] = ca;
        cb[ci++] = cr;
        cb[ci++] = cg;
        cb[ci++] = cl;
        cb[ci++] = ca;
        cb[ci++] = cr;
        cb[ci++] = cg;
        cb[ci++] = cl;
        cb[ci] = ca;
        count = n + VERTS_PER_QUAD;
    }

    /**
     * The grays are cast as in setGray but kept local, so the current color fields stay as they
     * were. For example, gray0 = 1 and gray1 = 0 give 0xFF bytes on vertices 0 and 2 and zero
     * bytes on vertices 1 and 3.
     */
    public final void addQuadTwoColor(float gray0, float gray1, float x0, float y0, float x1, float y1,
                                      float u0, float v0, float u1, float v1) {
        int n = count;
        if (n + VERTS_PER_QUAD > capacity) {
            sink.submit(vertexBuffer, colorBuffer, n);
            n = FIRST_INDEX;
            count = FIRST_INDEX;
        }
        int vi = VERTEX_STRIDE * n;
        float[] vb = vertexBuffer;
        vb[vi++] = x0;
        vb[vi++] = y0;
        vb[vi++] = FIRST_INDEX;
        vb[vi++] = u0;
        vb[vi] = v0;
        vi += 3;
        vb[vi++] = x0;
        vb[vi++] = y1;
        vb[vi++] = FIRST_INDEX;
        vb[vi++] = u0;
        vb[vi] = v1;
        vi += 3;
        vb[vi++] = x1;
        vb[vi++] = y0;
        vb[vi++] = FIRST_INDEX;
        vb[vi++] = u1;
        vb[vi] = v0;
        vi += 3;
        vb[vi++] = x1;
        vb[vi++] = y1;
        vb[vi++] = FIRST_INDEX;
        vb[vi++] = u1;
        vb[vi] = v1;

        // vertices on y0 take gray0, vertices on y1 take gray1, on all four channels
        byte[] cb = colorBuffer;
        byte cr = (byte) (255.f * gray0);
        byte cg = (byte) (255.f * gray1);
        int ci = COLOR_STRIDE * n;
        cb[ci++] = cr;
        cb[ci++] = cr;
        cb[ci++] = cr;
        cb[ci++] = cr;
        cb[ci++] = cg;
        cb[ci++] = cg;
        cb[ci++] = cg;
        cb[ci++] = cg;
        cb[ci++] = cr;
        cb[ci++] = cr;
        cb[ci++] = cr;
        cb[ci++] = cr;
        cb[ci++] = cg;
        cb[ci++] = cg;
        cb[ci++] = cg;
        cb[ci] = cg;
        count = n + VERTS_PER_QUAD;
    }

    /**
     * The uv indices do not follow storage order: (x1,y0) takes u1,v1 while (x0,y1) takes u2,v2.
     * The second pair is left unchanged.
     */
    public final void addRectUv(float x0, float y0, float x1, float y1, float u0, float v0, float u1, float v1,
                                float u2, float v2, float u3, float v3) {
        flushIfFull();
        putVertexUv(x0, y0, u0, v0);
        putVertexUv(x0, y1, u2, v2);
        putVertexUv(x1, y0, u1, v1);
        putVertexUv(x1, y1, u3, v3);
    }

    /**
     * Takes four arbitrary corner points rather than two opposite ones, and gives all four
     * vertices the same second pair s, t.
     */
    public final void addRectUvColor(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3,
                                     float u0, float v0, float u1, float v1, float u2, float v2, float u3, float v3,
                                     float s, float t) {
        int n = count;
        if (n + VERTS_PER_QUAD > capacity) {
            sink.submit(vertexBuffer, colorBuffer, n);
            n = FIRST_INDEX;
            count = FIRST_INDEX;
        }
        int vi = VERTEX_STRIDE * n;
        float[] vb = vertexBuffer;
        // corners are stored in the order 0, 2, 1, 3
        vb[vi++] = x0;
        vb[vi++] = y0;
        vb[vi++] = FIRST_INDEX;
        vb[vi++] = u0;
        vb[vi++] = v0;
        vb[vi++] = s;
        vb[vi++] = t;
        vb[vi++] = x2;
        vb[vi++] = y2;
        vb[vi++] = FIRST_INDEX;
        vb[vi++] = u2;
        vb[vi++] = v2;
        vb[vi++] = s;
        vb[vi++] = t;
        vb[vi++] = x1;
        vb[vi++] = y1;
        vb[vi++] = FIRST_INDEX;
        vb[vi++] = u1;
        vb[vi++] = v1;
        vb[vi++] = s;
        vb[vi++] = t;
        vb[vi++] = x3;
        vb[vi++] = y3;
        vb[vi++] = FIRST_INDEX;
        vb[vi++] = u3;
        vb[vi++] = v3;
        vb[vi++] = s;
        vb[vi] = t;

        byte[] cb = colorBuffer;
        byte cr = colorR, cg = colorG, cl = colorB, ca = colorA;
        int ci = COLOR_STRIDE * n;
        cb[ci++] = cr;
        cb[ci++] = cg;
        cb[ci++] = cl;
        cb[ci++] = ca;
        cb[ci++] = cr;
        cb[ci++] = cg;
        cb[ci++] = cl;
        cb[ci++] = ca;
        cb[ci++] = cr;
        cb[ci++] = cg;
        cb[ci++] = cl;
        cb[ci++] = ca;
        cb[ci++] = cr;
        cb[ci++] = cg;
        cb[ci++] = cl;
        cb[ci] = ca;
        count = n + VERTS_PER_QUAD;
    }

    /**
     * Delegates with the second pair built from two ranges: corner 0 gets (s0,t0), corner 1
     * (s1,t0), corner 2 (s0,t1) and corner 3 (s1,t1). transform must not be null here.
     */
    public final void addRectTransformed(float x0, float y0, float x1, float y1, float x2, float y2, float x3,
                                         float y3, float u0, float v0, float u1, float v1, float u2, float v2,
                                         float u3, float v3, float s0, float t0, float s1, float t1,
                                         PointTransform transform) {
        addQuadSplitColor(x0, y0, x1, y1, x2, y2, x3, y3, u0, v0, u1, v1, u2, v2, u3, v3,
                s0, t0, s1, t0, s0, t1, s1, t1);

        // map the second coordinate pair of the four vertices just written, in place
        int uvIndex = (count * VERTEX_STRIDE) - VERTEX_STRIDE + SECOND_UV_OFFSET;
        // The start index relies on the delegate having just appended exactly four vertices. This
        // holds even after a submit, since count is then 4: 4*7 - 7 + 5 = 26 is the second pair of
        // the fourth vertex, then 19, 12 and 5.
        transform.mapPoints(vertexBuffer, uvIndex, vertexBuffer, uvIndex, 1);
        uvIndex -= VERTEX_STRIDE;
        transform.mapPoints(vertexBuffer, uvIndex, vertexBuffer, uvIndex, 1);
        uvIndex -= VERTEX_STRIDE;
        transform.mapPoints(vertexBuffer, uvIndex, vertexBuffer, uvIndex, 1);
        uvIndex -= VERTEX_STRIDE;
        transform.mapPoints(vertexBuffer, uvIndex, vertexBuffer, uvIndex, 1);
    }

    /**
     * Sets each vertex's second pair to its own position passed through transform. A null
     * transform leaves the second pair as addQuadUv left it.
     */
    public final void addQuadTransformed(float x0, float y0, float x1, float y1, float u0, float v0, float u1,
                                         float v1, PointTransform transform) {
        addQuadUv(x0, y0, x1, y1, u0, v0, u1, v1);
        if (transform != null) {
            // Example: count 4 after the add gives 21, so the first call reads x, y at 21 and 22
            // and writes to 26 and 27; the next calls use 14, 7 and 0.
            int uvIndex = (count * VERTEX_STRIDE) - VERTEX_STRIDE + FIRST_INDEX;
            transform.mapPoints(vertexBuffer, uvIndex, vertexBuffer, uvIndex + SECOND_UV_OFFSET, 1);
            uvIndex -= VERTEX_STRIDE;
            transform.mapPoints(vertexBuffer, uvIndex, vertexBuffer, uvIndex + SECOND_UV_OFFSET, 1);
            uvIndex -= VERTEX_STRIDE;
            transform.mapPoints(vertexBuffer, uvIndex, vertexBuffer, uvIndex + SECOND_UV_OFFSET, 1);
            uvIndex -= VERTEX_STRIDE;
            transform.mapPoints(vertexBuffer, uvIndex, vertexBuffer, uvIndex + SECOND_UV_OFFSET, 1);
        }
    }

    /**
     * Uses the second pair as a flag: enabled stores (0, 1) on every vertex and disabled stores
     * (1, 0).
     */
    public final void addQuadFlipped(float x0, float y0, float x1, float y1, float u0, float v0, float u1, float v1,
                                     boolean enabled) {
        int n = count;
        if (n + VERTS_PER_QUAD > capacity) {
            sink.submit(vertexBuffer, colorBuffer, n);
            n = FIRST_INDEX;
            count = FIRST_INDEX;
        }
        int vi = VERTEX_STRIDE * n;
        float[] vb = vertexBuffer;
        float on = enabled ? 1.f : 0.f;
        float off = enabled ? 0.f : 1.f;
        vb[vi++] = x0;
        vb[vi++] = y0;
        vb[vi++] = FIRST_INDEX;
        vb[vi++] = u0;
        vb[vi++] = v0;
        vb[vi++] = off;
        vb[vi++] = on;
        vb[vi++] = x0;
        vb[vi++] = y1;
        vb[vi++] = FIRST_INDEX;
        vb[vi++] = u0;
        vb[vi++] = v1;
        vb[vi++] = off;
        vb[vi++] = on;
        vb[vi++] = x1;
        vb[vi++] = y0;
        vb[vi++] = FIRST_INDEX;
        vb[vi++] = u1;
        vb[vi++] = v0;
        vb[vi++] = off;
        vb[vi++] = on;
        vb[vi++] = x1;
        vb[vi++] = y1;
        vb[vi++] = FIRST_INDEX;
        vb[vi++] = u1;
        vb[vi++] = v1;
        vb[vi++] = off;
        vb[vi] = on;

        byte[] cb = colorBuffer;
        byte cr = colorR, cg = colorG, cl = colorB, ca = colorA;
        int ci = COLOR_STRIDE * n;
        cb[ci++] = cr;
        cb[ci++] = cg;
        cb[ci++] = cl;
        cb[ci++] = ca;
        cb[ci++] = cr;
        cb[ci++] = cg;
        cb[ci++] = cl;
        cb[ci++] = ca;
        cb[ci++] = cr;
        cb[ci++] = cg;
        cb[ci++] = cl;
        cb[ci++] = ca;
        cb[ci++] = cr;
        cb[ci++] = cg;
        cb[ci++] = cl;
        cb[ci] = ca;
        count = n + VERTS_PER_QUAD;
    }

    /**
     * Corners take their first and second pairs by the same index mapping as addRectUv: index 1
     * goes to (x1,y0) and index 2 to (x0,y1).
     */
    public final void addQuadSplit(float x0, float y0, float x1, float y1, float u0, float v0, float u1, float v1,
                                   float u2, float v2, float u3, float v3, float s0, float t0, float s1, float t1,
                                   float s2, float t2, float s3, float t3) {
        flushIfFull();
        putVertexFull(x0, y0, u0, v0, s0, t0);
        putVertexFull(x0, y1, u2, v2, s2, t2);
        putVertexFull(x1, y0, u1, v1, s1, t1);
        putVertexFull(x1, y1, u3, v3, s3, t3);
    }

    /**
     * Same layout as addRectUvColor, but each corner has its own second pair; addRectTransformed
     * depends on this method appending exactly four vertices.
     */
    public final void addQuadSplitColor(float x0, float y0, float x1, float y1, float x2, float y2, float x3,
                                        float y3, float u0, float v0, float u1, float v1, float u2, float v2,
                                        float u3, float v3, float s0, float t0, float s1, float t1, float s2,
                                        float t2, float s3, float t3) {
        int n = count;
        if (n + VERTS_PER_QUAD > capacity) {
            sink.submit(vertexBuffer, colorBuffer, n);
            n = FIRST_INDEX;
            count = FIRST_INDEX;
        }
        int vi = VERTEX_STRIDE * n;
        float[] vb = vertexBuffer;
        // corners are stored in the order 0, 2, 1, 3
        vb[vi++] = x0;
        vb[vi++] = y0;
        vb[vi++] = FIRST_INDEX;
        vb[vi++] = u0;
        vb[vi++] = v0;
        vb[vi++] = s0;
        vb[vi++] = t0;
        vb[vi++] = x2;
        vb[vi++] = y2;
        vb[vi++] = FIRST_INDEX;
        vb[vi++] = u2;
        vb[vi++] = v2;
        vb[vi++] = s2;
        vb[vi++] = t2;
        vb[vi++] = x1;
        vb[vi++] = y1;
        vb[vi++] = FIRST_INDEX;
        vb[vi++] = u1;
        vb[vi++] = v1;
        vb[vi++] = s1;
        vb[vi++] = t1;
        vb[vi++] = x3;
        vb[vi++] = y3;
        vb[vi++] = FIRST_INDEX;
        vb[vi++] = u3;
        vb[vi++] = v3;
        vb[vi++] = s3;
        vb[vi] = t3;

        byte[] cb = colorBuffer;
        byte cr = colorR, cg = colorG, cl = colorB, ca = colorA;
        int ci = COLOR_STRIDE * n;
        cb[ci++] = cr;
        cb[ci++] = cg;
        cb[ci++] = cl;
        cb[ci++] = ca;
        cb[ci++] = cr;
        cb[ci++] = cg;
        cb[ci++] = cl;
        cb[ci++] = ca;
        cb[ci++] = cr;
        cb[ci++] = cg;
        cb[ci++] = cl;
        cb[ci++] = ca;
        cb[ci++] = cr;
        cb[ci++] = cg;
        cb[ci++] = cl;
        cb[ci] = ca;
        count = n + VERTS_PER_QUAD;
    }

    /**
     * Rewrites the colors of vertices 0 to vertexCount - 1 with the current color, without
     * touching count or positions. Nothing here checks vertexCount, so it must lie between 0 and
     * capacity.
     */
    public final void fillColors(int vertexCount) {
        for (int i = 0; vertexCount != i; i++) {
            putColor(i);
        }
    }

    /**
     * Stores premultiplied color: alpha times gray scales r, g and b and also becomes the alpha
     * byte. Example: rgba (1, 0.5, 0, 0.5) with gray 1 gives g = 0.5 and bytes 127, 63, 0, 127.
     */
    public final void setColor(RgbaColor rgba, float gray) {
        float g = rgba.getAlpha() * gray;
        float r = rgba.getRed() * g;
        float gr = rgba.getGreen() * g;
        float b = rgba.getBlue() * g;
        colorR = (byte) (255.f * r);
        colorG = (byte) (255.f * gr);
        colorB = (byte) (255.f * b);
        colorA = (byte) (255.f * g);
    }

    /**
     * Drops pending vertices without submitting them; the arrays and capacity are kept.
     */
    public final void reset() {
        count = FIRST_INDEX;
    }

    /**
     * Growing counterpart of putVertexUv; the second pair is left unchanged.
     */
    public final void addVertexBounds(float vx, float vy, float u, float v) {
        if (count == capacity) {
            grow();
        }
        int vi = VERTEX_STRIDE * count;
        vertexBuffer[vi + FIRST_INDEX] = vx;
        vertexBuffer[vi + POS_COMPONENTS - 1] = vy;
        vertexBuffer[vi + UV_OFFSET - 1] = FIRST_INDEX;
        vertexBuffer[vi + UV_OFFSET] = u;
        vertexBuffer[vi + UV_OFFSET + 1] = v;
        putColor(count);
        count++;
    }

    /**
     * Both pairs are axis-aligned ranges: the vertex at (x0,y1) gets (u0,v1) and (s0,t1), and the
     * vertex at (x1,y0) gets (u1,v0) and (s1,t0).
     */
    public final void addRectMixed(float x0, float y0, float x1, float y1, float u0, float v0, float u1, float v1,
                                   float s0, float t0, float s1, float t1) {
        flushIfFull();
        putVertexFull(x0, y0, u0, v0, s0, t0);
        putVertexFull(x0, y1, u0, v1, s0, t1);
        putVertexFull(x1, y0, u1, v0, s1, t0);
        putVertexFull(x1, y1, u1, v1, s1, t1);
    }
}
