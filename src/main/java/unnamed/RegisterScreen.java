/*
 * Runs the pre-game menu (Start, Register, Exit) and the page for entering a six-digit code, using
 * Registration's stored serial and code. state packs two values: the low byte is the highlighted
 * menu index, and the bits from 8 up hold the last drawn screen id, which handleKey uses to route
 * keys. loadImages has to run first, since it picks the starting selection and may finish
 * registration at once. drawSplash has to draw before the other pages, because it sets the canvas
 * size and line height they use. Every decision goes back to the listener through onRegOver.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//注册界面
public class RegisterScreen extends Registration {
    private RegListener listener;
    private RegCounter counter;

    public final static int ID_SPLASH = 0;
    public final static int ID_MAIN = 1;
    public final static int ID_REGISTER = 2;

    /**
     * Packed as menuIndex + (screenId << 8); for example, Exit highlighted on the main page is 2 +
     * (1 << 8) = 258.
     */
    private int state;
    private String codeInput;
    /**
     * When true, the Start item is greyed and cannot be chosen; loadImages sets it from the
     * counter.
     */
    private boolean registered;

    private int keyBack, keyConfirm, keySelect, keyUp, keyDown, keyClear, keyBackspace;

    private Image splashImage, bgImage, warnImage,
            noteImage, hlImage, menuImage, regImage;

    private final static String[] menuItems = {"开始", "注册", "退出"};

    private int canvasWidth, canvasHeight;
    private int lineHeight;

    private final String siteUrl = "www.vendor.example";

    //创建界面并响应
    public RegisterScreen(RegListener l,
                          int vBack, int vConfirm, int vSelect,
                          int vUp, int vDown, int vClear, int vBackspace) {
        this.listener = l;

        this.keyBack = vBack;
        this.keyConfirm = vConfirm;
        this.keySelect = vSelect;
        this.keyUp = vUp;
        this.keyDown = vDown;
        this.keyClear = vClear;
        this.keyBackspace = vBackspace;

        codeInput = "";
        // Each construction calls increment once, and a confirmed code calls it twice more;
        // loadImages compares the count against 2.
        counter = new RegCounter();
        counter.increment();
        // The shared flag starts false on every construction and is set again only in loadImages.
        RegState.registered = false;

    }

    //加载图片
    public void loadImages() {
        try {
            splashImage = Image.createImage("/e");
            bgImage = Image.createImage("/register/bg.png");
            warnImage = Image.createImage("/register/warn.png");
            noteImage = Image.createImage("/register/note.png");
            hlImage = Image.createImage("/register/hl.png");
            menuImage = Image.createImage("/register/menu.png");
            regImage = Image.createImage("/register/reg.png");

        } catch (IOException e) {
            e.printStackTrace();
        }

        // A count above 2 takes the registered path. There, state = ID_MAIN serves as a menu index
        // and puts the cursor on Register (index 1), since Start is disabled; the other path puts
        // it on Start (index 0). If isRegistered also holds, the game starts at once through
        // onRegOver(false).
        if (counter.getCount() > 2) {
            registered = true;
            if (isRegistered()) {
                RegState.registered = true;
                listener.onRegOver(false);
            }			
            state = ID_MAIN;
        } else {
            registered = false;
            state = ID_SPLASH;
        }
    }

    public void drawScreen(int id, Graphics g) {
        switch (id) {
            case ID_SPLASH:
                drawSplash(g);
                break;
            case ID_MAIN:
                drawMainPage(g);
                break;
            case ID_REGISTER:
                drawRegisterPage(g);
                break;
            default:
                break;
        }
        // Replaces the high part with the drawn id and keeps the selection byte, so drawing
        // ID_REGISTER with selection 1 gives 1 + 512 = 513.
        state = (state & 0x000000FF) + (id << 8); //将界面ID存入状态高位
    }

    public int handleKey(int k) {
        // Before any drawScreen the high part is 0, which matches no case, so keys are ignored
        // until a page has been drawn.
        switch (state >>> 8) {
            case ID_MAIN:
                if (k == keyUp) {
                    // Up stops at index 1 when Start is disabled and at 0 otherwise; the decrement
                    // only touches the low byte because that byte is above 0 here.
                    if ((state & 0x000000FF) > (registered ? 1 : 0)) {
                        state--;
                        return RegisterScreen.ID_MAIN;
                    }
                } else if (k == keyDown) {
                    if ((state & 0x000000FF) < 2) {
                        state++;
                        return RegisterScreen.ID_MAIN;
                    }
                } else if (k == keySelect) {
                    switch (state & 0x000000FF) {
                        case 0:
                            // A disabled Start does nothing, and the method falls through to -1 so
                            // the menu is not redrawn.
                            if (!registered) {
                                listener.onRegOver(false);
                            }
                            break;
                        case 1:
                            return RegisterScreen.ID_REGISTER;
                        case 2:
                            listener.onRegOver(true);
                            break;
                    }
                }
                break;
            case ID_REGISTER:
                if (k == keyBack) {
                    return RegisterScreen.ID_MAIN;
                } else if (k == keyConfirm || k == keySelect) {

                // Stores the typed code (an empty entry stores 0), adds two to the counter and
                // starts the game; -1 is returned because the canvas switches to the game and
                // needs no redraw.
                setRegCode(codeInput);
                counter.increment();
                counter.increment();
                listener.onRegOver(false);
                }

                else if (k == keyBackspace || k == keyClear) {
                    if (codeInput.length() > 0) {
                        codeInput = codeInput.substring(0, codeInput.length() - 1); //截取字符串
                        return RegisterScreen.ID_REGISTER;
                    }
                } else if (k >= '0' && k <= '9') {
                    if (codeInput.length() < 6) {
                        codeInput += (char) k; //依次赋值
                        return RegisterScreen.ID_REGISTER;
                    }
                }
                break;
            default:
                break;
        }
        return -1;
    }

    //释放图片
    public void releaseImages() {
        splashImage = null;
        bgImage = null;
        warnImage = null;
        noteImage = null;
        hlImage = null;
        menuImage = null;
        regImage = null;
    }

    private void drawSplash(Graphics g) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL)); //Small字体
        // The canvas size is taken from this clip and kept for the other pages, which is why the
        // splash must be drawn first.
        canvasWidth = g.getClipWidth(); //绘图区宽度
        canvasHeight = g.getClipHeight(); //绘图区高度

        // Heights under 208 are raised to 208; lineHeight is 30 above 300 pixels and 20 otherwise.
        if (canvasHeight < 208)
            canvasHeight = 208;
        lineHeight = (canvasHeight > 300 ? 30 : 20);

        g.setColor(0x000000);
        g.fillRect(0, 0, canvasWidth, canvasHeight);

        //中央贴图
        if (splashImage != null) {
            // The image's bottom edge sits at the centre of the screen, and the URL text starts 30
            // pixels below it.
            g.drawImage(splashImage, canvasWidth / 2, canvasHeight / 2, Graphics.BOTTOM | Graphics.HCENTER);
        }

        //显示网址
        g.setColor(0xFFFFFF);
        g.drawString(siteUrl, canvasWidth / 2, canvasHeight / 2 + 30, Graphics.TOP | Graphics.HCENTER); //网址
    }

    //底图
    private void drawBackground(Graphics g, int offset) {
        // Draws the image once per pixel column, with each copy's bottom at canvasHeight + offset;
        // a positive offset pushes the strip that many pixels below the visible area.
        if (bgImage != null) {
            for (int i = 0; i < canvasWidth; i++)
                g.drawImage(bgImage, i, canvasHeight + offset, Graphics.LEFT | Graphics.BOTTOM);
        }
    }

    //菜单
    private void drawMenu(Graphics g) {
        // Takes the space above the note image, the warning image and the bottom line, and centres
        // the three rows in it. With canvasHeight 208, lineHeight 20, note and warning images 20
        // high and a menu image 30 high: 208-20-5-20-20 = 143, rows 40 apart, startY = (143-120)/2
        // = 11.
        int startY = canvasHeight - lineHeight - 5 - noteImage.getHeight() - warnImage.getHeight();
        int linelen = (menuImage.getHeight()+10);
        startY = (startY - linelen * menuItems.length) / 2;

        for (int i = 0; i < menuItems.length; i++) {
            // The row whose index equals the selection byte gets the highlight image.
            if ((state & 0x000000FF) == i) {
                g.drawImage(hlImage, canvasWidth / 2, startY + i * linelen, Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawImage(menuImage, canvasWidth / 2, startY + i * linelen, Graphics.TOP | Graphics.HCENTER);
            }
            if (i == 0 && registered) {
                g.setColor(0x888888);
            } else {
                g.setColor(0xFFFFFF);
            }
            // Each label's bottom sits 12 pixels above the next row's top; Start is drawn grey
            // when disabled.
            g.drawString(menuItems[i], canvasWidth / 2, startY + i * linelen + (linelen - 12),
                    Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    //主界面
    private void drawMainPage(Graphics g) {
        drawBackground(g, lineHeight);
        drawMenu(g);

        // The note image's bottom sits lineHeight+5 above the screen bottom, and the warning image
        // rests on top of it, left-aligned with the centred note's left edge.
        g.drawImage(noteImage, canvasWidth / 2, canvasHeight - lineHeight - 5,
                Graphics.BOTTOM | Graphics.HCENTER);
        g.drawImage(warnImage, (canvasWidth - noteImage.getWidth()) / 2,
                canvasHeight - lineHeight - 5 - noteImage.getHeight(),
                Graphics.BOTTOM | Graphics.LEFT);
    }

    private void drawRegisterPage(Graphics g) {
        drawBackground(g, 0);
        // The register image is centred in the area above the bottom line, which holds "Start" at
        // left and "Back" at right.
        g.drawImage(regImage, canvasWidth / 2, (canvasHeight - lineHeight) / 2,
                Graphics.VCENTER | Graphics.HCENTER);


        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0xFFFFFF);

        g.drawString("开始", 5, canvasHeight,
                Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("返回", canvasWidth - 5, canvasHeight,
                Graphics.BOTTOM | Graphics.RIGHT);

        // The text origin is lineHeight/2 in from the image's left edge and 10 below its top.
        int x = lineHeight / 2 + (canvasWidth - regImage.getWidth()) / 2;
        int y = (canvasHeight - lineHeight - regImage.getHeight()) / 2;
        y += 10;

        g.drawString("序列号: " + getSerial(), x, y, Graphics.LEFT | Graphics.TOP);

        g.drawString("输入注册号:", x, y + lineHeight * 2, Graphics.BOTTOM | Graphics.LEFT);

        //文本框
        int px = g.getFont().stringWidth("输入注册号:");
        int w = g.getFont().charWidth('0');
        int h = g.getFont().getHeight() + 2;
        g.fillRect(x + px, y + lineHeight * 2 - h, w * 8, h);
        g.setColor(0x000000);
        g.drawRect(x + px, y + lineHeight * 2 - h, w * 8, h);

        g.setColor(0x006666);
        // The code is centred at 4 digit-widths, which is the middle of the box.
        g.drawString(codeInput, x + px + w * 4, y + lineHeight * 2, Graphics.BOTTOM | Graphics.HCENTER);

    }
}
