/*
 * Tilts and spins a view in 3D about its center as an Animation. initialize records the center and
 * sets the duration, fill-after and easing. applyTransformation then builds each frame's matrix
 * from the stored angles with a Camera.
 */
package com.ellaza.meldeza.launcher.common.util.navi;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class CompassAnimation  extends Animation {
    /**
     * Half the view's size, set in initialize, which the animation framework calls before any
     * frame is applied.
     */
    int x_center, y_center;
    Camera camera = new Camera();
    float rotationDegree;
    float elevationDegree;

    public CompassAnimation() {
    }

    public CompassAnimation(float rotationDegree, float elevationDegree) {
        this.rotationDegree = rotationDegree;
        this.elevationDegree = elevationDegree;
    }

    public float getRotationDegree() {
        return rotationDegree;
    }

    public void setRotationDegree(float rotationDegree) {
        this.rotationDegree = rotationDegree;
    }

    public float getElevationDegree() {
        return elevationDegree;
    }

    public void setElevationDegree(float elevationDegree) {
        this.elevationDegree = elevationDegree;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        x_center = width / 2;
        y_center = height / 2;
        setDuration(500);
        setFillAfter(true);
        setInterpolator(new DecelerateInterpolator());

    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();
        camera.save();
        // Elevation is applied as an X-axis tilt before the Z-axis spin, and zero angles are
        // skipped. Both angles are applied in full on every frame, whatever the value of
        // interpolatedTime.
        if (elevationDegree != 0) {
            camera.rotateX(elevationDegree);
        }
        if (rotationDegree != 0) {
            camera.rotateZ(rotationDegree);
        }
        camera.getMatrix(matrix);
        // Moving the origin to the center before the rotation and back after it makes the view
        // pivot on its middle; a 200x100 view pivots at (100, 50).
        matrix.preTranslate(-x_center, -y_center);
        matrix.postTranslate(x_center, y_center);
        // restore undoes this frame's rotations so they do not build up across frames.
        camera.restore();
    }
}
