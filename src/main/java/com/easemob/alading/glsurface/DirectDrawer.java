/*
 * Draws one texture as a quad with GLES 2.0. The constructor fills direct buffers with the corner
 * positions, texture coordinates and index order. calculateMatrix or resetMatrix then set the
 * model matrix. draw links the shader program on its first call and issues one indexed draw of two
 * triangles. setFromCamera chooses the external OES sampler or a plain 2D sampler, and clears
 * mProgram so that the next draw links a program with the matching fragment shader.
 */
package com.easemob.alading.glsurface;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 用 GLES 2.0 把一个纹理画成矩形；矩阵决定它在屏幕上的位置。须在 GL 线程使用。
 */
public class DirectDrawer {

	/**
	 * Multiplies each corner by uMatrix and passes the texture coordinate through unchanged.
	 */
	private static final String VERTEX = "uniform mat4 uMatrix;attribute vec4 vPosition;attribute vec2 inputTextureCoordinate;"
			+ "varying vec2 textureCoordinate;void main(){gl_Position=uMatrix*vPosition;textureCoordinate=inputTextureCoordinate;}";
	private static final String FRAGMENT_2D = "precision mediump float;varying vec2 textureCoordinate;uniform sampler2D s_texture;"
			+ "void main(){gl_FragColor=texture2D(s_texture,textureCoordinate);}";
	/**
	 * The external-sampler variant needs the extension directive first, ended by its own newline,
	 * before any other statement.
	 */
	private static final String FRAGMENT_OES = "#extension GL_OES_EGL_image_external : require\n"
			+ "precision mediump float;varying vec2 textureCoordinate;uniform samplerExternalOES s_texture;"
			+ "void main(){gl_FragColor=texture2D(s_texture,textureCoordinate);}";

	/**
	 * Clip-space corners as x,y pairs: top-left, bottom-left, bottom-right, top-right. The indices
	 * in ORDER refer to these four pairs.
	 */
	private static final float[] VERTICES = { -1f, 1f, -1f, -1f, 1f, -1f, 1f, 1f };
	/** 帧数据第一行在上 */
	private static final float[] TEXTURE = { 0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f };
	/**
	 * Two triangles, (0,1,2) and (0,2,3), cover the quad; the six shorts take 12 bytes in
	 * orderBuffer.
	 */
	private static final short[] ORDER = { 0, 1, 2, 0, 2, 3 };

	private final FloatBuffer vertexBuffer = floats(VERTICES);
	private final FloatBuffer textureBuffer = floats(TEXTURE);
	private final ByteBuffer orderBuffer;
	private final float[] mMatrix = new float[16];
	private int mTexture;
	private boolean fromCamera = true;
	private int mProgram = 0;

	public DirectDrawer(int textureId, Context context) {
		mTexture = textureId;
		// Two bytes per short. The data is written through a short view, so orderBuffer's own
		// position stays at 0.
		orderBuffer = ByteBuffer.allocateDirect(ORDER.length * 2).order(ByteOrder.nativeOrder());
		orderBuffer.asShortBuffer().put(ORDER);
		Matrix.setIdentityM(mMatrix, 0);
	}

	public void SetTexture(int textureId) {
		mTexture = textureId;
	}

	/** true：纹理来自摄像头(OES)；false：普通 2D 纹理 */
	public void setFromCamera(boolean fromCamera) {
		if (this.fromCamera != fromCamera) {
			this.fromCamera = fromCamera;
			// Zero marks "no program", so the next draw links one for the new sampler type.
			mProgram = 0;
		}
	}

	public void resetMatrix() {
		Matrix.setIdentityM(mMatrix, 0);
	}

	/** rect 为以屏幕左下为原点的像素矩形(top 大于 bottom)，换算为裁剪坐标 */
	public void calculateMatrix(GLLocationType type, RectF rect, float screenWidth, float screenHeight) {
		// The matrix is reset first, so invalid input leaves the identity and the texture fills
		// the whole viewport.
		Matrix.setIdentityM(mMatrix, 0);
		if (rect == null || screenWidth <= 0 || screenHeight <= 0) {
			return;
		}
		// Example: screen 1000x500 and rect left 100, right 300, bottom 50, top 150 give translate
		// (400/1000-1, 200/500-1) = (-0.6, -0.6) and scale (0.2, 0.2). Corner (1,1) then maps to
		// -0.4, which is pixel x 300 and y 150, the rect's top-right.
		Matrix.translateM(mMatrix, 0, (rect.left + rect.right) / screenWidth - 1f,
				(rect.top + rect.bottom) / screenHeight - 1f, 0f);
		Matrix.scaleM(mMatrix, 0, (rect.right - rect.left) / screenWidth, (rect.top - rect.bottom) / screenHeight, 1f);
	}

	public void draw() {
		if (mProgram == 0) {
			// Linked on first use, so construction needs no current GL context; draw must then run
			// where the context is current.
			mProgram = createProgram(VERTEX, fromCamera ? FRAGMENT_OES : FRAGMENT_2D);
		}
		// The bound target must match the sampler type of the linked fragment shader.
		int target = fromCamera ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
		GLES20.glUseProgram(mProgram);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(target, mTexture);
		// Sampler unit 0 matches the texture unit activated above.
		GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "s_texture"), 0);
		// No transpose: android.opengl.Matrix stores column-major, as GL expects.
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uMatrix"), 1, false, mMatrix, 0);
		int position = GLES20.glGetAttribLocation(mProgram, "vPosition");
		int coord = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
		GLES20.glEnableVertexAttribArray(position);
		// Stride 8 is two floats of four bytes each, the same for positions and texture
		// coordinates.
		GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
		GLES20.glEnableVertexAttribArray(coord);
		GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);
		// glDrawElements reads indices from the buffer's current position, so it is rewound on
		// every draw.
		orderBuffer.position(0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, ORDER.length, GLES20.GL_UNSIGNED_SHORT, orderBuffer);
		// Both attributes are disabled again, so later draws on this context don't read these
		// client-side arrays.
		GLES20.glDisableVertexAttribArray(position);
		GLES20.glDisableVertexAttribArray(coord);
	}

	private static FloatBuffer floats(float[] data) {
		// Four bytes per float. The position is rewound after put, so GL reads from the first
		// element.
		FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(data).position(0);
		return buffer;
	}

	private static int createProgram(String vertex, String fragment) {
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertex));
		GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragment));
		GLES20.glLinkProgram(program);
		return program;
	}

	private static int loadShader(int type, String code) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, code);
		GLES20.glCompileShader(shader);
		return shader;
	}
}
