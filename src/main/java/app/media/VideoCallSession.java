/*
 * Drives a Camera2 preview of the front lens into a TextureView. openCamera is tried from the
 * constructor, when the surface becomes available and on resume. It returns quietly until the
 * surface exists, the permission is granted, no device is open and the session is not paused. The
 * asynchronous open callback stores the device, then either starts a repeating preview request or
 * closes the device again if a pause came in the meantime. Camera callbacks run on a main-looper
 * handler, the same thread as the fragment lifecycle calls that invoke pause and resume.
 */
package app.media;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import androidx.core.content.ContextCompat;

import java.util.Collections;

/**
 * Shows the user's own front camera on a texture view during a video call. The camera opens once
 * the view's surface is available and the CAMERA permission is granted, closes on pause and opens
 * again on resume.
 */
public class VideoCallSession
{
    private final Context context;
    private final TextureView textureView;
    /**
     * Camera and capture callbacks are delivered through this main-looper handler, so they change
     * camera on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Non-null only while a device is open; openCamera's guard uses it to avoid opening a second
     * device.
     */
    private CameraDevice camera;
    /**
     * Set by pause and cleared by resume. openCamera and onOpened check it, so no camera starts
     * while the fragment is paused.
     */
    private boolean paused = false;

    public VideoCallSession(Context context, TextureView textureView, String sessionName, boolean showController)
    {
        this.context = context;
        this.textureView = textureView;
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener()
        {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
            {
                openCamera();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
            {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
            {
                closeCamera();
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface)
            {
            }
        });
        // Covers a surface that was already available before the listener was set, because
        // onSurfaceTextureAvailable does not fire for it.
        openCamera();
    }

    private String frontCameraId(CameraManager manager) throws CameraAccessException
    {
        String[] ids = manager.getCameraIdList();
        for (String id : ids)
        {
            Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) return id;
        }
        // Falls back to the first camera when none reports front facing, for example a device with
        // only a back lens. Returns null when no cameras are listed, and openCamera treats that as
        // nothing to open.
        return ids.length > 0 ? ids[0] : null;
    }

    private void openCamera()
    {
        // Any one of these four conditions defers opening to a later call from the surface
        // listener or from resume.
        if (paused || camera != null || !textureView.isAvailable()
                || ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try
        {
            String id = frontCameraId(manager);
            if (id == null) return;
            manager.openCamera(id, new CameraDevice.StateCallback()
            {
                @Override
                public void onOpened(CameraDevice device)
                {
                    camera = device;
                    // Opening completes asynchronously, so pause may have run in between; closing
                    // here keeps a paused session from holding the camera.
                    if (paused) closeCamera();
                    else startPreview();
                }

                @Override
                public void onDisconnected(CameraDevice device)
                {
                    // The device is closed and the field cleared, so the guard in openCamera lets
                    // a later resume open the camera again.
                    device.close();
                    camera = null;
                }

                @Override
                public void onError(CameraDevice device, int error)
                {
                    // Handled the same way as a disconnect, so the session can recover on the next
                    // resume.
                    device.close();
                    camera = null;
                }
            }, handler);
        }
        catch (CameraAccessException | SecurityException e)
        {
            e.printStackTrace();
        }
    }

    private void startPreview()
    {
        try
        {
            Surface surface = new Surface(textureView.getSurfaceTexture());
            CaptureRequest.Builder request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            request.addTarget(surface);
            camera.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback()
            {
                @Override
                public void onConfigured(CameraCaptureSession session)
                {
                    try
                    {
                        // The camera may have been closed before the session finished configuring;
                        // the check skips the request then. IllegalStateException covers a session
                        // that was closed together with its device.
                        if (camera != null) session.setRepeatingRequest(request.build(), null, handler);
                    }
                    catch (CameraAccessException | IllegalStateException e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session)
                {
                }
            }, handler);
        }
        catch (CameraAccessException | RuntimeException e)
        {
            e.printStackTrace();
        }
    }

    private void closeCamera()
    {
        if (camera != null)
        {
            camera.close();
            camera = null;
        }
    }

    public void pause()
    {
        paused = true;
        closeCamera();
    }

    public void resume()
    {
        paused = false;
        openCamera();
    }
}
