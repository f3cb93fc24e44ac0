package cn.valmevik.sayingwrod.view.gestureView.partical;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 火焰粒子：粒子在 (500, 500) 附近生成后向上飘，随高度渐隐（Particle.setY 按 y 计算透明度），
 * 升到 y=200 以上时在底部重新生成。
 */
public class ParticleSystem {

    private static final float SPAWN_X = 500f;
    private static final float SPAWN_Y = 500f;
    private static final float SPEED = 400f;

    private final List<Particle> particles = new ArrayList<>();
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ParticleSystem(int count) {
        for (int i = 0; i < count; i++) {
            Particle particle = new Particle(0, 0);
            spawn(particle);
            // Start at different heights so the flame is full from the first frame.
            particle.setY(SPAWN_Y - random.nextFloat() * (SPAWN_Y - 200));
            particles.add(particle);
        }
    }

    private void spawn(Particle particle) {
        particle.setX(SPAWN_X + (random.nextFloat() - 0.5f) * 120);
        particle.setY(SPAWN_Y);
        particle.xv = (random.nextFloat() - 0.5f) * 0.4f;
        particle.yv = -(0.5f + random.nextFloat() * 0.5f);
    }

    /**
     * Moves every particle on by dt (in seconds); those that rose out of the flame start again at
     * its base.
     */
    public void update(float dt) {
        for (Particle particle : particles) {
            particle.setX(particle.getX() + particle.xv * SPEED * dt);
            particle.setY(particle.getY() + particle.yv * SPEED * dt);
            if (particle.getY() <= 200) {
                spawn(particle);
            }
        }
    }

    public void onDraw(Canvas canvas) {
        for (Particle particle : particles) {
            int alpha = Math.max(0, Math.min(255, particle.alpha));
            // Yellow at the base turning red as the particle rises and fades.
            paint.setColor(Color.argb(alpha, 255, 80 + alpha * 120 / 255, 0));
            float radius = 8 + 22 * alpha / 255f;
            canvas.drawCircle(particle.getX(), particle.getY(), radius, paint);
        }
    }
}
