/* Stand-in for the likelib Leonids ParticleSystem (com.example.likelib.leonids, local module, not served): images burst from a view
 * over the activity's content, moving with random speed, angle, spin and scale under a constant acceleration, fading out at
 * the end of their life. */
package com.example.likelib.leonids;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final int[] drawableIds;
    private final long timeToLive;
    private final Random random = new Random();
    private float speedMin, speedMax;
    private int angleMin, angleMax;
    private float rotationSpeedMin, rotationSpeedMax;
    private float scaleMin = 1f, scaleMax = 1f;
    private float acceleration;
    private int accelerationAngle;
    private long fadeOutMillis;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();

    public ParticleSystem(Activity activity, int maxParticles, int[] drawableRedIds, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawableIds = drawableRedIds;
        this.timeToLive = timeToLive;
    }

    /** Speed in dp per ms; angles in degrees, 0 pointing right and growing clockwise. */
    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.angleMin = minAngle;
        this.angleMax = maxAngle;
        return this;
    }

    /** Degrees per second. */
    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        rotationSpeedMin = minRotationSpeed;
        rotationSpeedMax = maxRotationSpeed;
        return this;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        scaleMin = minScale;
        scaleMax = maxScale;
        return this;
    }

    /** dp per ms squared, in the direction of angle. */
    public ParticleSystem setAcceleration(float acceleration, int angle) {
        this.acceleration = acceleration;
        this.accelerationAngle = angle;
        return this;
    }

    public ParticleSystem setFadeOut(long millisecondsBeforeEnd, Interpolator interpolator) {
        fadeOutMillis = millisecondsBeforeEnd;
        fadeOutInterpolator = interpolator;
        return this;
    }

    public void oneShot(View emitter, int numParticles) {
        ViewGroup parent = activity.findViewById(android.R.id.content);
        if (parent == null || drawableIds.length == 0) return;
        FrameLayout layer = new FrameLayout(activity);
        parent.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int[] p = new int[2], e = new int[2];
        parent.getLocationInWindow(p);
        emitter.getLocationInWindow(e);
        float cx = e[0] - p[0] + emitter.getWidth() / 2f, cy = e[1] - p[1] + emitter.getHeight() / 2f;
        float density = activity.getResources().getDisplayMetrics().density;
        double accRad = Math.toRadians(accelerationAngle);
        float ax = (float) (acceleration * density * Math.cos(accRad)), ay = (float) (acceleration * density * Math.sin(accRad));
        int n = Math.min(numParticles, maxParticles);
        List<float[]> motion = new ArrayList<>();
        List<ImageView> views = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            ImageView v = new ImageView(activity);
            v.setImageResource(drawableIds[random.nextInt(drawableIds.length)]);
            layer.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            double angle = Math.toRadians(angleMin + random.nextInt(Math.max(1, angleMax - angleMin + 1)));
            float speed = (speedMin + random.nextFloat() * (speedMax - speedMin)) * density;
            float scale = scaleMin + random.nextFloat() * (scaleMax - scaleMin);
            float spin = rotationSpeedMin + random.nextFloat() * (rotationSpeedMax - rotationSpeedMin);
            v.setScaleX(scale);
            v.setScaleY(scale);
            motion.add(new float[]{(float) (speed * Math.cos(angle)), (float) (speed * Math.sin(angle)), spin});
            views.add(v);
        }
        ValueAnimator anim = ValueAnimator.ofFloat(0f, timeToLive);
        anim.setDuration(timeToLive);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(a -> {
            float t = (float) a.getAnimatedValue();
            float alpha = 1f;
            if (fadeOutMillis > 0 && t > timeToLive - fadeOutMillis) {
                alpha = 1f - fadeOutInterpolator.getInterpolation((t - (timeToLive - fadeOutMillis)) / fadeOutMillis);
            }
            for (int i = 0; i < views.size(); i++) {
                ImageView v = views.get(i);
                float[] m = motion.get(i);
                v.setX(cx - v.getWidth() / 2f + m[0] * t + 0.5f * ax * t * t);
                v.setY(cy - v.getHeight() / 2f + m[1] * t + 0.5f * ay * t * t);
                v.setRotation(m[2] * t / 1000f);
                v.setAlpha(alpha);
            }
        });
        anim.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                parent.removeView(layer);
            }
        });
        anim.start();
    }
}
