/*
 * Draws planar YUV 4:2:0 frames through a GLFrameProgram on a GLSurfaceView, and gives zoom and
 * pan by enlarging and shifting the GL viewport. A caller first calls update(w, h) to size the Y,
 * U and V buffers, then update(data, size) for each frame to copy the planes and request a render;
 * onDrawFrame uploads them as textures and draws them. screenDoubleClick, setScaleOffset and
 * screenMove set zoom, offset, direct and moveStep under the instance lock, and changeGLViewport
 * reads them while drawing. When a pan stops at its limit, a message numbered 1 to 4 for that
 * direction goes to the optional handler.
 */
package com.velribex.opgl;

import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLFrameRenderer implements GLSurfaceView.Renderer {

    private static final int threadCount = 4;


    private final static String TAG = null;

    private int mVideoWidth, mVideoHeight, mScreenWidth, mScreenHeight;
    private GLFrameProgram mFrameProgram = new GLFrameProgram(0);

    private ByteBuffer yBuffer;
    private ByteBuffer uBuffer;
    private ByteBuffer vBuffer;

    private GLSurfaceView mTargetSurface;
    private Handler mHandler;
    
    private int maxOffset = 0;
    /**
     * Pan direction set by screenMove: 0 none, 1 and 2 move x, 3 and 4 move y.
     */
    private int direct = 0;
    
    /**
     * Pixels the origin moves per drawn frame; set back to 0 when a limit is hit.
     */
    private int moveStep = 0;

    /**
     * Viewport origin used on the last drawn frame, the base for the next pan step.
     */
    private int oldX = 0;
    private int oldY = 0;
    
    /**
     * Zoom amount: each unit adds 8 pixels to the viewport width and height and moves the origin
     * by -4; 0 means not zoomed.
     */
    private int offset = 0;
    
    
    /**
     * 1 zooming in, -1 zooming out; changeGLViewport treats any other value as not zoomed.
     */
    private    int zoom = 0;
    
    /**
     * Surface size from onSurfaceChanged, used for the viewport size; mScreenWidth and
     * mScreenHeight come from setViewSize instead.
     */
    private int screenW = 0;
    private int screenH = 0;

    /**
     * Set again by each screenMove so that each edge message is sent once per gesture.
     */
    private boolean bRight = false;
    private boolean bLeft = false;
    private boolean bTop = false;
    private boolean bBottom = false;
    
    public GLFrameRenderer(GLSurfaceView surface) {
        mTargetSurface = surface;
    }
    
    
    public GLFrameRenderer(GLSurfaceView glSurfaceView,
			Handler mMoveMsgHandler) {
    	mTargetSurface = glSurfaceView;
    	
    	mHandler = mMoveMsgHandler;
	}


	/**
	 * When zoomed, returns isZoomIn, which changeGLViewport clears once offset reaches its upper
	 * limit.
	 */
	public boolean getZoom() {
    	if (zoom == 0) {
    		return false;
    	}
    	
    	return isZoomIn;
    }
    
    @Override
    public void onDrawFrame(GL10 _gl) {
    	
    	// Uses the same lock as update(data, size), so planes are not uploaded while a new frame
    	// is being copied in.
    	synchronized (this) {
	        if (yBuffer != null) {
	            // Rewind each buffer, since put in update left its position at the end of the
	            // copied data.
	            yBuffer.position(0);
	            uBuffer.position(0);
	            vBuffer.position(0);
	            mFrameProgram.buildTextures(yBuffer, uBuffer, vBuffer, mVideoWidth, mVideoHeight);
	            GLES20.glClearColor(0, 0, 0, 1);
	            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	            mFrameProgram.drawFrame();
	            
	            // Viewport state stays set in GL, so a change made here applies to the next frame
	            // drawn.
	            changeGLViewport(_gl);
	        }
		}

    }

    
    private boolean isZoomIn = true;
    private boolean isZoomOut = false;
    
    /**
     * Computes an enlarged viewport that extends past the surface, so the frame looks magnified
     * and can be panned: it first caps offset for the zoom direction, then derives the origin and
     * size, then moves the origin by the pan direction.
     */
    private void changeGLViewport(GL10 _gl) {
    	
    	if (zoom == 1) {
    		int allWidth = mScreenWidth * 3;
			int allX = maxOffset * 2;
			
			int allHeight = mScreenHeight * 3; 
			int allY = maxOffset * 2;
			
			// Example with a 1080x1920 view and maxOffset 0: xOff = 3240/8 = 405, yOff = 5760/8 =
			// 720, so offset is capped at 405 and isZoomIn becomes false.
			int xOff = (allWidth - allX)/8;
			int yOff = (allHeight - allY)/8;
			
			if (xOff < offset || yOff < offset) {
				isZoomIn = false;
				offset = Math.min(xOff, yOff);
				moveStep = 0;
			} else {
				isZoomIn = true;	
			}
		} else if (zoom == -1) {
			
			// Lower limit while zooming out: once offset*4 is no longer above maxOffset, offset is
			// set to -maxOffset/4 and panning stops.
			if (offset * 4 > maxOffset) {
				isZoomOut = true;
			} else {
				isZoomOut = false;
				offset = -maxOffset/4;
				moveStep = 0;
			}
		} else {
			// not zoomed: reset and leave the viewport untouched
			zoom = 0;
			offset = 0;
			return;
		}
    	
		// Example: offset 10, maxOffset 0, surface 1080x1920 gives origin (-40, -40) and size
		// 1160x2000, overflowing the surface by 40 on every side.
		int normalX = maxOffset - offset * 4;
		int normalY = maxOffset - offset * 4;
		
    	int x = normalX;
    	int y = normalY;
    	int width = screenW + (offset * 2 * 4) + (maxOffset * 2);
    	int height = screenH + (offset * 2 * 4) + (maxOffset * 2);
    	
    	// The pan keeps x between normalX, its most negative value, and 0, and keeps y the same
    	// way, moving moveStep from oldX or oldY toward one of those limits.
    	switch (direct) {
		case 0:	//原始位置
			oldX = x;
			oldY = y;
			break;
		case 1:
			// Already at the most negative x: stop stepping and send message 1 if this gesture has
			// not yet sent it.
			if (oldX == x) {
				moveStep = 0;
				
				if (bRight) {
					bRight = false;
					if (mHandler != null) {
						mHandler.sendEmptyMessage(1);
					}
				}
			} else {
				int xMax = x;
				x = Math.max(xMax, oldX - moveStep);
			}
			
			oldX = x;
			break;
		case 2:
			// Moves x up toward 0; once it gets there, x is pinned at 0 and message 2 is sent
			// once.
			if (oldX < 0) {
				int left = 0;
				x = Math.min(left, oldX + moveStep);
			} else {
				if (bLeft) {
					bLeft = false;
					if (mHandler != null) {
						mHandler.sendEmptyMessage(2);
					}
				}
				
				x = 0;
			}
			
			oldX = x;

			break;

		case 3:
			// Same as the x case above, but for y, and it sends message 3.
			if (oldY < 0) {
				int top = 0;
				y = Math.min(top, oldY + moveStep);
			} else {
				if (bBottom) {
					bBottom = false;
					if (mHandler != null) {
						mHandler.sendEmptyMessage(3);
					}
				}
				
				y = 0;
			}
			
			oldY = y;

			break;
			
		case 4:
			// Mirror of the first case, on y, sending message 4.
			if (oldY == y) {
				moveStep = 0;
				
				if (bTop) {
					bTop = false;
					if (mHandler != null) {
						mHandler.sendEmptyMessage(4);
					}
				}
			} else {
				int yMax = y;
				y = Math.max(yMax, oldY - moveStep);
			}
			
			oldY = y;
			break;

		default:
			oldX = x;
			oldY = y;
			break;
		}
		
		// A negative origin places part of the enlarged frame outside the surface.
		_gl.glViewport(x, y, width, height); 
    }
    

    @Override
    public void onSurfaceChanged(GL10 _gl, int width, int height) {
        Log.d(TAG, "GLFrameRenderer :: onSurfaceChanged");
        if (height == 0) { //Prevent A Divide By Zero By
            height = 1; //Making Height Equal One
        }
        
        screenW = width;
        screenH = height;
        
        // With offset at 0 the next viewport matches the surface even if zoom is still set, and
        // screenDoubleClick then treats the view as not zoomed.
        offset = 0;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 _gl, EGLConfig config) {
        Log.d(TAG, "GLFrameRenderer :: onSurfaceCreated");
        if (!mFrameProgram.isProgramBuilt()) {
            mFrameProgram.buildProgram();
            Log.d(TAG, "GLFrameRenderer :: buildProgram done");
        }
    }
    
    /**
     * Switches between not zoomed and a starting zoom; a nonzero offset means zoomed, so the next
     * double click resets it.
     */
    public void screenDoubleClick() {
    	synchronized (this) {
			
	    	if (offset == 0) {
				zoom = 1;
				
				// With maxOffset 0 and a 1080x1920 view: x = -(int)(324/8) = -40, y =
				// -(int)(576/8) = -72, and Math.max picks -40 as the starting offset.
				int x = -(int) (((0.3 * mScreenWidth) - (2 * maxOffset)) / 8);
				int y = -(int) (((0.3 * mScreenHeight) - (2 * maxOffset)) / 8);
				
				offset = Math.max(x, y);
				
				isZoomIn = true;
				isZoomOut = true;
			} else {
				zoom = 0;
				offset = 0;
				
				isZoomIn = true;
				isZoomOut = false;
			}
	    	
	    	mTargetSurface.requestRender();
		}
    	
	}
    
    /**
     * x is the step per frame and d the direction 1 to 4; when not zoomed, both are set to 0 so
     * nothing pans.
     */
    public void screenMove(int x, int d) {
    	
    	synchronized (this) {
    		if (offset == 0) {
    			moveStep = 0;
        		direct = 0;
        	} else {
        		bBottom = true;
        		bLeft = true;
        		bRight = true;
        		bTop = true;
        		
        		moveStep = x;
        		direct = d;

        	}
    		
        	mTargetSurface.requestRender();
		}
    }
    
    /**
     * Only factors above 3 pass the two guards (1 fails the second and 2.5 fails the first); each
     * accepted call sets zoom to 1, adds one to offset while isZoomIn allows it, and requests a
     * render.
     */
    public void setScaleOffset(float f) {
    	
    	synchronized (this) {
    		
    		if (f <= 3 && f != 1) {
    			return;
    		}
    		
    		if (f <= 1) {
    			return;
    		}
    		
    		zoom = 1;
    		isZoomOut = true;
    		
    		if (isZoomIn) {
    			offset += 1;
    		}
    		
    		if (f >= 1) {
    			mTargetSurface.requestRender();
			} else {
				
				if (!isZoomOut) {
					mTargetSurface.requestRender();
					return;
				}
				
				zoom = -1;
				--offset;
				
				if (offset < 0) {
					isZoomOut = false;
					offset = 0;
					zoom = 0;
				}
				
				mTargetSurface.requestRender();
			}
		}
    	
    }

    /**
     * View size used for the zoom limits and for aspect fitting; set it before update(w, h) so the
     * fitting branch runs.
     */
    public void setViewSize(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    public void update(int w, int h) {
        if (w > 0 && h > 0) {
            if (mScreenWidth > 0 && mScreenHeight > 0) {
                // Example: a 1080x1920 view gives f1 ≈ 1.778 and a 640x480 video gives f2 = 0.75,
                // so the last branch sets heightRatio ≈ 0.42 and the quad is shortened to keep the
                // video's shape.
                float f1 = mScreenHeight / (float) mScreenWidth;
                float f2 = h / (float) w;
                if (f1 == f2) {
                    mFrameProgram.createBuffers(GLFrameProgram.squareVertices);
                } else if (f1 < f2) {
                    float widthRatio = f1 / f2;
                    mFrameProgram.createBuffers(new float[]{
                            -widthRatio, -1.0f,
                            widthRatio, -1.0f,
                            -widthRatio, 1.0f,
                            widthRatio, 1.0f,
                    });
                } else {
                    float heightRatio = f2 / f1;
                    mFrameProgram.createBuffers(new float[]{
                            -1.0f, -heightRatio,
                            1.0f, -heightRatio,
                            -1.0f, heightRatio,
                            1.0f, heightRatio,
                    });
                }
            }
            // The buffers are replaced under the lock, so onDrawFrame never sees a partly resized
            // set.
            synchronized (this) {
            if (w != mVideoWidth || h != mVideoHeight) {
                this.mVideoWidth = w;
                this.mVideoHeight = h;
                int yarraySize = w * h;
                // U and V are each a quarter of Y, as in 4:2:0 planar data; 640x480 gives 307200
                // and 76800 bytes.
                int uvarraySize = yarraySize / 4;
                yBuffer = ByteBuffer.allocate(yarraySize);
                uBuffer = ByteBuffer.allocate(uvarraySize);
                vBuffer = ByteBuffer.allocate(uvarraySize);
            }
            }
        }
    }

    /**
     * Expects Y, then U, then V packed in data; update(w, h) must have allocated the buffers
     * first, and yarraySize must not exceed the w*h given there, or put throws
     * BufferOverflowException.
     */
    public void update(byte[] data, int yarraySize) {
    	
    	
    	synchronized (this) {
    		int uvarraySize = yarraySize / 4;
            yBuffer.clear();
            uBuffer.clear();
            vBuffer.clear();
            yBuffer.put(data, 0, yarraySize);
            uBuffer.put(data, yarraySize, uvarraySize);
            vBuffer.put(data, yarraySize + uvarraySize, uvarraySize);
            mTargetSurface.requestRender();
		}
        
    }

    public void updateState(Drawable drawable) {
        mTargetSurface.setBackgroundDrawable(drawable);
    }
    
}
