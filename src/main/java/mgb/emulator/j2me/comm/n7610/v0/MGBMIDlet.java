/*
 * Starts the MIDlet. The constructor checks the JAR manifest, reads two little-endian ints from a
 * resource into the static config fields, and shows a MainCanvas whose registration menu reports
 * back through onRegOver. The canvas later builds the GameEngine and passes it in through
 * setEngine. Until then the lifecycle callbacks skip it, and afterwards they forward resume, pause
 * and stop to it. The static instance lets quit end the MIDlet from code that holds no reference
 * to it. checkManifest runs before loadConfig and the canvas, so a failed check signals
 * destruction before any screen is set.
 */
package mgb.emulator.j2me.comm.n7610.v0;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameEngine;
import unnamed.MainCanvas;
import unnamed.RegListener;

public class MGBMIDlet extends MIDlet implements RegListener {
    private MainCanvas canvas;
    public static int configA;
    public static int configB;
    private GameEngine engine;
    /**
     * Set in the constructor; quit dereferences it, so quit works only after a MIDlet has been
     * constructed.
     */
    private static MGBMIDlet instance;
    private boolean splashShown;



    public MGBMIDlet() {
        instance=this;
        checkManifest();
        loadConfig();

        // engine is still null here; the canvas creates the running engine in launchEngine and
        // hands it on through setEngine, so the lifecycle methods below check for null.
        canvas = new MainCanvas(this, engine);
        Display.getDisplay(this).setCurrent(canvas);
    }

    public void setEngine(GameEngine engine) {
        this.engine = engine;
    }

    public static void quit(){
        instance.notifyDestroyed();
    }

   /**
    * configA and configB are read as consecutive 4-byte values from one stream, so their order in
    * the resource is fixed; Registration also reads the first three bytes of this resource.
    */
   public void loadConfig(){
       DataInputStream stream= new DataInputStream(getClass().getResourceAsStream("/r"));
       configA=readLeInt(stream);
       configB=readLeInt(stream);
       try{
           stream.close();
       }catch(IOException e){e.printStackTrace();}
   }

    /**
     * Builds a little-endian int with the first byte lowest: bytes 0x10 0x27 0x00 0x00 give 16 +
     * 39*256 = 10000. A fourth byte of 128 or more wraps into a negative int, and an IOException
     * partway through returns 0 and discards the bytes already read.
     */
    public static int readLeInt(DataInputStream stream) {
        try {
            return (stream.readUnsignedByte())+(stream.readUnsignedByte()*256)+(stream.readUnsignedByte()*65536)+(stream.readUnsignedByte()*16777216);

        } catch (IOException e) {
            return 0;
        }
    }


    public void startApp() throws MIDletStateChangeException {
        // The screen shows only once the MIDlet is active, so the splash waits for the first
        // startApp. It has a thread of its own, as the host may call startApp on its UI thread.
        if (!splashShown) {
            splashShown = true;
            new Thread(new Runnable() {
                public void run() {
                    canvas.showSplash();
                }
            }).start();
        }
        if (null != engine) {
            engine.resume();
        }
    }

    public void pauseApp() {
        if (null != engine) {
            engine.pause();
        }
    }

    public void destroyApp(boolean unconditional) throws
            MIDletStateChangeException {
        if (engine != null) {
            engine.stop();
            engine.release();
            engine = null;
        }
    }


     /**
      * Splits the manifest on CR bytes into at most twelve lines, skipping the byte after each CR
      * as its LF. It then requires an exact vendor match, a MIDlet-1 entry that names this class,
      * and no more than one numbered MIDlet entry. Any mismatch or read error signals destruction.
      */
     private void checkManifest(){
         String[] lines=new String[12];
          DataInputStream stream=new DataInputStream(this.getClass().getResourceAsStream("/META-INF/MANIFEST.MF"));

         try{
             // available() bounds the loop; i0 is bumped once more for each skipped LF so the
             // count stays in step with the bytes consumed.
             int alen=stream.available(); int linenum=0;
             lines[0]="";
             for(int i0=0;i0<alen;i0++){
                 byte checking=stream.readByte();
                 if(checking==(byte)(13)){
                     linenum++;
                     // A twelfth line break signals destruction, since only twelve slots exist.
                     if(linenum<(int)12)lines[linenum]="";
                     else notifyDestroyed();
                     stream.readByte();i0++;
                 } else{
                  lines[linenum]+=(char)(checking);
                 }
             }
               // Blanks every slot from the current line on, so no lookup below meets a null; this
               // also drops any text after the final CR.
               for(int i1=linenum;i1<12;i1++)lines[i1]="";

                if(!findManifestInfo("MIDlet-Vendor",lines).equals("EXAMPLEVENDOR")){notifyDestroyed();}
                // Only the tail after the comma is checked, so the name and icon fields of
                // MIDlet-1 may hold anything.
                if(!findManifestInfo("MIDlet-1",lines).endsWith(",mgb.emulator.j2me.comm.n7610.v0.MGBMIDlet"))notifyDestroyed();
                if(countMidlets(lines)>1){
                    notifyDestroyed();
                }

                // Drops the line strings before System.gc so the manifest text can be reclaimed.
                for(int i1=0;i1<12;i1++){
                    lines[i1]=null;  }lines=null;
             }
             catch(IOException e){
                 notifyDestroyed();
                     }
                     System.gc();
    }

    /**
     * Counts lines where "MIDlet-" is followed by a digit, so "MIDlet-1: ..." counts and
     * "MIDlet-Vendor" does not; only the first occurrence in each line is tested.
     */
    private int countMidlets(String[] lines){
        int n=0;
        for(int i=0;i<lines.length;i++){
            int x=lines[i].indexOf("MIDlet-");
            if(x>=0){
                if((lines[i].charAt(x+7)<='9')&&(lines[i].charAt(x+7)>='0'))n++;
            }
        }
        return n;
    }

    /**
     * Returns the trimmed text after the first "name:" found anywhere in a line, or "" when no
     * line has it; "MIDlet-Vendor:  abc " yields "abc".
     */
    private String findManifestInfo(String mname,String[] lines){
        String m="";
        String marker=mname+":";
        for(int i0=0;i0<lines.length;i0++){
            int c=lines[i0].indexOf(marker);
            if(c>=0){
              m=lines[i0].substring(c+marker.length()).trim();
              return m;
            }
        }return m;
    }


    /**
     * RegisterScreen passes true for the Exit item and false to start the game, which then goes
     * through canvas.start.
     */
    public void onRegOver(boolean exit) {
        if(exit){

            notifyDestroyed();
        }
        else{
            canvas.start();

        }
    }

}
