/*
 * Stand-in for the game core, which this source does not hold: only the members that MainCanvas
 * and MGBMIDlet call. Its thread draws a plain frame (a frame count and the last key code) through
 * the canvas until stop(), and none while paused. The right soft key stops it and quits the app.
 * It judges no registration code.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import mgb.emulator.j2me.comm.n7610.v0.MGBMIDlet;

public class GameEngine implements Runnable {
    private MainCanvas canvas;
    private volatile boolean running = true;
    private volatile boolean paused;
    private int frames;
    private int lastKey;

    public GameEngine(MainCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        while (running) {
            if (!paused) {
                Graphics g = canvas.screenGraphics();
                g.setColor(0x000000);
                g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
                g.setColor(0xFFFFFF);
                g.drawString("frame " + (frames++), 5, 5, Graphics.TOP | Graphics.LEFT);
                g.drawString("key " + lastKey, 5, 25, Graphics.TOP | Graphics.LEFT);
                canvas.flushGraphics();
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
    }

    public void keyPressed(int k) {
        lastKey = k;
        // -7 is the right soft key, the back key that MainCanvas hands RegisterScreen.
        if (k == -7) {
            stop();
            MGBMIDlet.quit();
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void stop() {
        running = false;
    }

    public void release() {
        // The stand-in holds nothing to free.
    }
}
