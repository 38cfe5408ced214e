/*
 * Draws the registration screens on a full-screen GameCanvas, sending keys to RegisterScreen until
 * the game starts and to the GameEngine afterwards. start sets gameRunning, and 200 ms later a
 * timer task frees the menu images, builds and registers the engine, runs it on its own thread and
 * drops the screen. gameRunning is set before screen is nulled, so keyPressed never reaches the
 * dropped screen.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import mgb.emulator.j2me.comm.n7610.v0.MGBMIDlet;

public class MainCanvas extends GameCanvas {

    private RegisterScreen screen;
    private Graphics g;
    private boolean gameRunning = false;
    private GameEngine engine;
    private MGBMIDlet midlet;

    public MainCanvas(MGBMIDlet midlet, GameEngine engine) {
        super(false);
        super.setFullScreenMode(true);
        this.engine = engine;
        this.midlet = midlet;
        g = this.getGraphics();
        // The seven key codes are handed over in the order back, confirm, select, up, down, clear,
        // backspace.
        screen = new RegisterScreen(midlet,
                -7, -6, -5, -1, -2, -3, -8);

    }

    /**
     * loadImages may already start the game through onRegOver, which sets gameRunning, and then
     * the splash and menu are skipped. Otherwise the splash shows for 1.5 s before the main menu.
     */
    public void showSplash() {
        screen.loadImages();
        if (!gameRunning) {
            screen.drawScreen(RegisterScreen.ID_SPLASH, g);
            flushGraphics();
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }
            screen.drawScreen(RegisterScreen.ID_MAIN, g);
            flushGraphics();
        }
    }

     public void keyPressed(int k) {
        int s;
        if (gameRunning){
            if (null != engine) {engine.keyPressed(k);}
        }
         
        else {
        // handleKey returns the screen id to redraw, or -1 for no change; only the main and
        // register pages get flushed.
        if ((s = screen.handleKey(k)) > -1 && g != null) {
            screen.drawScreen(s, g);
            switch (s){
                case RegisterScreen.ID_MAIN:
                    flushGraphics();
                    break;
                case RegisterScreen.ID_REGISTER:
                    flushGraphics();
                    break;
            }}
        }
    }

    public Graphics screenGraphics() {
        return this.getGraphics();
    }

    /**
     * Called from onRegOver(false), which can run on the splash thread inside loadImages or from a
     * key event.
     */
    public void start(){
       screen.drawScreen(RegisterScreen.ID_SPLASH,g);
       gameRunning=true;
       flushGraphics();
       final Timer t=new Timer();
     t.schedule(new TimerTask(){
       public void run(){
            screen.releaseImages();
            System.gc();
            launchEngine();
            // The screen is dropped only after launchEngine has read the serial and code from it;
            // swapping these two lines would dereference null.
            screen=null;
            t.cancel();
       }
    },200);
    }

    /**
     * Copies the serial and code into RegState statics, which outlive the screen. It then hands
     * the engine to the MIDlet so lifecycle calls reach it, and runs the engine thread one step
     * above normal priority.
     */
    private void launchEngine(){
        RegState.serial=screen.getSerial();
        RegState.regCode=screen.getRegCode();
        engine= new GameEngine(this);
        midlet.setEngine(engine);
        Thread t=new Thread(engine);
            t.setPriority(Thread.NORM_PRIORITY+1); t.start();
    }

}
