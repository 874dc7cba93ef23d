/*
 * SurfaceView that shows a live camera preview, preferring a front-facing camera. It registers
 * itself as its holder's callback: surfaceCreated opens the camera, sets its orientation and
 * attaches the surface; surfaceChanged starts the preview; surfaceDestroyed stops and releases it.
 * The camera, its id and the context are static, so all instances share one camera.
 */
package com.eltaria.unicorn.chat.videocall;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class Calling extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Kept from the constructor and cast to Activity when the orientation is computed, so the view
     * must be inflated with an Activity context.
     */
    private static Context appContext;
    private static Camera mCamera;
    /**
     * Id of the opened camera, written by openFrontFacingCameraGingerbread and read in
     * surfaceCreated for orientation.
     */
    private static int cameraId;
    private SurfaceHolder holder = getHolder();

    public Calling(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
        this.holder.addCallback(this);
        this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            // Opens a camera only if surfaceCreated failed to leave one, then starts the preview;
            // any error leaves the preview off.
            if (mCamera == null) {
                mCamera = openFrontFacingCameraGingerbread();
            }
        } catch (Exception e) {
        }
        if (mCamera != null) {
            try {
                mCamera.startPreview();
            } catch (Exception e2) {
            }
        }
    }

    private Camera openFrontFacingCameraGingerbread() {
        Camera camera = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        // Every camera is checked; when the open of a front camera succeeds, camera and cameraId
        // take that camera.
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    camera = Camera.open(camIdx);
                    cameraId = camIdx;
                } catch (RuntimeException e) {
                }
            }
        }
        // With no front camera opened, Camera.open() is used, which the platform documents as the
        // first back-facing camera; cameraId 0 is assumed for it.
        if (camera == null) {
            cameraId = 0;
            return Camera.open();
        }
        return camera;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            setWillNotDraw(false);
            // Any failure here, including a null camera, lands in the empty catch and leaves the
            // preview unattached.
            mCamera = openFrontFacingCameraGingerbread();
            setCameraDisplayOrientation(appContext, cameraId, mCamera);
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
        }
    }

    /**
     * Turns the display rotation into degrees and works out the preview rotation so the image
     * appears upright.
     */
    public static void setCameraDisplayOrientation(Context context, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (((Activity) context).getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        // Front cameras are mirrored, so the sum is inverted: sensor 270 with display 90 gives
        // (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            camera.setDisplayOrientation((360 - result) % 360);
            return;
        }
        // Back cameras subtract the rotation: sensor 90 with display 0 gives (90 - 0 + 360) % 360
        // = 90; the +360 keeps the result non-negative.
        result = ((info.orientation - degrees) + 360) % 360;
        camera.setDisplayOrientation(result);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Release and null the shared camera so the next surface opens a fresh one rather than
        // reusing a released object.
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }
}
