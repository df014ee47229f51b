/*
 * Copies the OpenGL renderer, vendor, version and extension strings into static fields when its
 * surface is created. It also runs a caller-set callback once, on the next frame drawn. The static
 * fields hold "" until onSurfaceCreated runs.
 */
package com.tencent.tmgp.cf;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SystemInfoSurfaceRender implements GLSurfaceView.Renderer
{

    static public String glRendererString = "";
    static public String glVendorString = "";
    static public String glVersion = "";
    static public String glExtensions = "";

    public interface CallBack
    {
        void onDrawFrame();
    }

    CallBack m_call;
    public void setCallBack(CallBack callBack)
    {
        m_call = callBack;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        // Static, so other classes can read these once the GL surface exists.
        glRendererString = gl.glGetString(GL10.GL_RENDERER);
        glVendorString = gl.glGetString(GL10.GL_VENDOR);
        glVersion = gl.glGetString(GL10.GL_VERSION);
        glExtensions = gl.glGetString(GL10.GL_EXTENSIONS);

        Log.i("SystemInfo", "GL10 - GL_RENDERER = " + gl.glGetString(GL10.GL_RENDERER));
        Log.i("SystemInfo", "GL10 - GL_VENDOR = " + gl.glGetString(GL10.GL_VENDOR));
        Log.i("SystemInfo", "GL10 - GL_VERSION = " + gl.glGetString(GL10.GL_VERSION));
        Log.i("SystemInfo", "GL10 - GL_EXTENSIONS = " + gl.glGetString(GL10.GL_EXTENSIONS));
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if(m_call != null)
        {
            m_call.onDrawFrame();
            // Cleared after the call, so each setCallBack yields one invocation, on the first
            // frame drawn after it.
            m_call = null;
        }
    }
}
