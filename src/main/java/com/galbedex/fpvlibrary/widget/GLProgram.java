/*
 * Draws one planar YUV 4:2:0 frame with GLES 2.0. buildProgram compiles and links the shaders and
 * looks up their handles. buildTextures uploads the three planes of each frame into luminance
 * textures. drawFrame binds those textures and draws a quad from the vertices, moved by
 * moveFactorX/Y and scaled by scaleFactor. Every call must run on a thread with a current GL
 * context, and drawFrame draws nothing until both buildProgram and buildTextures have run.
 */
package com.galbedex.fpvlibrary.widget;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GLES 2.0 program that draws an I420 frame (three luminance textures) as a textured quad and
 * converts it to RGB in the fragment shader.
 */
public class GLProgram {

    public static final float[] DEFAULT_VERTICES = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
    };

    /**
     * Vertex (-1, -1) takes texture (0, 1), so row 0 of each plane lands at the top of the quad
     * and the planes are uploaded top row first with no flip.
     */
    private static final float[] TEXTURE_COORDS = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
    };

    private static final String VERTEX_SHADER =
            "uniform mat4 uMatrix;\n"
                    + "attribute vec4 vPosition;\n"
                    + "attribute vec2 a_texCoord;\n"
                    + "varying vec2 tc;\n"
                    + "void main() {\n"
                    + "  gl_Position = uMatrix * vPosition;\n"
                    + "  tc = a_texCoord;\n"
                    + "}\n";

    /**
     * Y is used as is, and U and V are centred by subtracting 0.5 before a fixed YUV-to-RGB
     * matrix; .r of a luminance texture is its byte divided by 255.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "uniform sampler2D tex_y;\n"
                    + "uniform sampler2D tex_u;\n"
                    + "uniform sampler2D tex_v;\n"
                    + "varying vec2 tc;\n"
                    + "void main() {\n"
                    + "  float y = texture2D(tex_y, tc).r;\n"
                    + "  float u = texture2D(tex_u, tc).r - 0.5;\n"
                    + "  float v = texture2D(tex_v, tc).r - 0.5;\n"
                    + "  gl_FragColor = vec4(y + 1.403 * v, y - 0.344 * u - 0.714 * v, y + 1.770 * u, 1.0);\n"
                    + "}\n";

    /**
     * Public pan and zoom, read on each drawFrame: a vertex x becomes scaleFactor * x +
     * moveFactorX, so -1 with scale 2 and move 0.5 gives -1.5.
     */
    public float moveFactorX = 0f;
    public float moveFactorY = 0f;
    public float scaleFactor = 1f;

    // first of the three texture units this program uses
    private final int textureUnit;
    private int program;
    private int positionHandle = -1;
    private int coordHandle = -1;
    private int matrixHandle = -1;
    private int yHandle = -1;
    private int uHandle = -1;
    private int vHandle = -1;
    /**
     * The Y, U and V texture names: null until buildTextures runs, and set back to null by
     * buildProgram.
     */
    private int[] textures;
    private int textureWidth;
    private int textureHeight;
    private FloatBuffer vertexBuffer;
    private final FloatBuffer coordBuffer;
    private final float[] projection = new float[16];
    private final float[] mvp = new float[16];

    /**
     * position picks the texture units: 0 uses units 0 to 2, 1 uses 3 to 5, and so on.
     */
    public GLProgram(int position) {
        // Each instance takes three consecutive units, so two programs in one context do not
        // rebind each other's planes.
        textureUnit = position * 3;
        setVertices(DEFAULT_VERTICES);
        coordBuffer = floatBuffer(TEXTURE_COORDS);
        Matrix.setIdentityM(projection, 0);
    }

    public boolean isProgramBuilt() {
        // glCreateProgram returns 0 on failure, and program stays 0 until a link succeeds.
        return program > 0;
    }

    public void buildProgram() {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        int p = GLES20.glCreateProgram();
        GLES20.glAttachShader(p, vertex);
        GLES20.glAttachShader(p, fragment);
        GLES20.glLinkProgram(p);
        int[] status = new int[1];
        GLES20.glGetProgramiv(p, GLES20.GL_LINK_STATUS, status, 0);
        // A failed link deletes the new program and throws, leaving program and the handles from
        // any earlier build unchanged.
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(p);
            GLES20.glDeleteProgram(p);
            throw new IllegalStateException("link failed: " + log);
        }
        program = p;
        positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
        coordHandle = GLES20.glGetAttribLocation(program, "a_texCoord");
        matrixHandle = GLES20.glGetUniformLocation(program, "uMatrix");
        yHandle = GLES20.glGetUniformLocation(program, "tex_y");
        uHandle = GLES20.glGetUniformLocation(program, "tex_u");
        vHandle = GLES20.glGetUniformLocation(program, "tex_v");
        // Forgets the texture names, so the next buildTextures generates a fresh set.
        textures = null;
    }

    /**
     * The vertices are already fitted to the view, so the projection is the plain -1..1 square.
     */
    public void frustumM(int width, int height) {
        Matrix.orthoM(projection, 0, -1f, 1f, -1f, 1f, -1f, 1f);
    }

    public void setVertices(float[] vertices) {
        vertexBuffer = floatBuffer(vertices);
    }

    /**
     * Uploads the three planes; the textures are (re)made when the frame size changes.
     */
    public void buildTextures(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height) {
        // New textures are generated only on first use or when the size changes; otherwise
        // glTexImage2D refills the same three.
        if (textures == null || width != textureWidth || height != textureHeight) {
            if (textures != null) {
                GLES20.glDeleteTextures(3, textures, 0);
            }
            textures = new int[3];
            GLES20.glGenTextures(3, textures, 0);
            textureWidth = width;
            textureHeight = height;
        }
        upload(0, y, width, height);
        // Chroma planes are half size in both directions, rounded down: 1280x720 gives 640x360,
        // and a width of 1281 gives 640.
        upload(1, u, width / 2, height / 2);
        upload(2, v, width / 2, height / 2);
    }

    public void drawFrame() {
        // Draws nothing before both a successful build and a first buildTextures.
        if (!isProgramBuilt() || textures == null) {
            return;
        }
        GLES20.glUseProgram(program);
        float[] model = new float[16];
        Matrix.setIdentityM(model, 0);
        Matrix.translateM(model, 0, moveFactorX, moveFactorY, 0f);
        Matrix.scaleM(model, 0, scaleFactor, scaleFactor, 1f);
        // translateM followed by scaleM gives model = T * S, so vertices are scaled first and then
        // moved.
        Matrix.multiplyMM(mvp, 0, projection, 0, model, 0);
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, mvp, 0);

        vertexBuffer.position(0);
        // A stride of 8 is two floats of 4 bytes per vertex, matching the x, y pairs in both
        // buffers.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        coordBuffer.position(0);
        GLES20.glVertexAttribPointer(coordHandle, 2, GLES20.GL_FLOAT, false, 8, coordBuffer);
        GLES20.glEnableVertexAttribArray(coordHandle);

        int[] samplers = {yHandle, uHandle, vHandle};
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            // A sampler uniform takes the texture unit index, not the texture name, hence
            // textureUnit + i.
            GLES20.glUniform1i(samplers[i], textureUnit + i);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // glFinish blocks until the GPU has finished this draw before the method returns.
        GLES20.glFinish();
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(coordHandle);
    }

    private void upload(int index, ByteBuffer plane, int width, int height) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit + index);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[index]);
        // Rows of one byte per pixel are unpadded; with the default alignment of 4, a chroma row
        // of width 319 would be misread.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // 0 is GL_FALSE; the shader is deleted before throwing.
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new IllegalStateException("shader compile failed: " + log);
        }
        return shader;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // glVertexAttribPointer reads these client-side arrays directly, so the floats go into a
        // direct buffer in native byte order, 4 bytes each.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
