/*
 * Runs a tap-the-animal game on a SurfaceView: one sprite crosses the screen in a straight line
 * from just past one edge to just past the opposite edge, and a fresh random animal and direction
 * are picked when it leaves the screen or is tapped. Each refresh() call leads to one onDraw,
 * which moves the sprite by speed pixels and paints the background, the sprite, the tap and reward
 * markers and the coin count. clicked() checks a tap against the sprite's current box and adds
 * points to both the session count and the stored total. The sprite's position and bitmaps are
 * static, so all instances share them.
 */
package us.PrineRia.MouseForCat;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

public class Activity3Surface extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Field initializers such as sizeInverted, r and backgrounds have already run when this body
     * starts, so the sizes below and setRandomDirection can use them. Sprites are sized from
     * screen width only; on a 1080-pixel-wide screen the mouse is 540 square, the paw 360, the
     * counter coin 135 and the reward 270.
     */
    public Activity3Surface(Context context) {
        super(context);
        c=context;
        v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        screenWidth=getResources().getDisplayMetrics().widthPixels;
        screenHeight=getResources().getDisplayMetrics().heightPixels;

        mouse=BitmapFactory.decodeResource(getResources(), R.drawable.mouse1);
        mouse=getResizedBitmap(mouse,screenWidth/sizeInverted,screenWidth/sizeInverted);

        paw=BitmapFactory.decodeResource(getResources(), R.drawable.paw);
        paw=getResizedBitmap(paw,screenWidth/3,screenWidth/3);

        coin=BitmapFactory.decodeResource(getResources(), R.drawable.coin);
        coin=getResizedBitmap(coin,screenWidth/8,screenWidth/8);

        reward=BitmapFactory.decodeResource(getResources(), R.drawable.coin);
        reward=getResizedBitmap(reward,screenWidth/4,screenWidth/4);

        // The stored "screen" preference (default 0) indexes backgrounds, so it must stay between
        // 0 and 6.
        background= BitmapFactory.decodeResource(getResources(), backgrounds[prefs.getInt("screen",0)]);
        background=getResizedBitmap(background,screenWidth,screenHeight);

        // These bounds come from the unrotated mouse and feed r.nextInt in the direction setters,
        // so the mouse must be narrower and shorter than the screen or nextInt throws.
        maxX=screenWidth-mouse.getWidth();
        maxY=screenHeight-mouse.getHeight();

        setRandomDirection();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.BLACK);
        paint.setTextSize(70);

        // The height of "999" at text size 70 is used later to centre the counter digits
        // vertically beside the coin icon.
        Rect rect=new Rect();
        paint.getTextBounds("999",0,3,rect);
        textHeight=rect.height();
    }

    /**
     * Static, so a second instance overwrites the sprite and position of the first.
     */
    private static Bitmap mouse,paw,background,coin,reward;
    private static int maxX,currentX,maxY,currentY,destinationX,destinationY,screenWidth,screenHeight;
    private int[] backgrounds={R.drawable.background1,R.drawable.background2,R.drawable.background3,R.drawable.background4,
            R.drawable.background5,R.drawable.background6,R.drawable.background7};
    /**
     * animal chooses the sprite in generateAnimal and the points a hit earns in clicked: 0 gives
     * 1, 1 gives 3 and 2 gives 5.
     */
    private int direction=3, animal=0;
    /*
    0-Rigth -> left
    1-Left -> Rigth
    2-Bottom -> Top
    3-Top -> Bottom
     */
    boolean vibrating=true,vibrating2=true;
    /**
     * Counts only this session; the lifetime total lives in the "points" preference.
     */
    private int coins=0;
    /**
     * showPoints and showPaw are countdowns in frames: onDraw draws the marker and decrements
     * until zero.
     */
    int showPoints,showPaw=0,textHeight;
    int pointsX,pointsY;
    float pawX=0,pawY=0;
    private SurfaceHolder holder;
    private Paint paint;
    Context c;
    private Vibrator v;
    private SharedPreferences prefs;

    /**
     * Values 0 to 4 give animal 0, values 6 to 8 give animal 1, and 5 and 9 fall to default, so
     * the odds are 50%, 30% and 20%. The bitmap is always reloaded upright, which lets the
     * direction setters rotate from a known start.
     */
    private void generateAnimal(){
        switch (r.nextInt(10)){
            case 0:case 1:case 2:case 3:case 4: animal=0;break;
            case 6:case 7:case 8: animal=1;break;
            default:animal=2;break;
        }

        switch (animal){
            case 0:
                mouse=BitmapFactory.decodeResource(getResources(), R.drawable.mouse1);
                mouse=getResizedBitmap(mouse,screenWidth/sizeInverted,screenWidth/sizeInverted);
                break;
            case 1:
                mouse=BitmapFactory.decodeResource(getResources(), R.drawable.mouse2);
                mouse=getResizedBitmap(mouse,screenWidth/sizeInverted,screenWidth/sizeInverted);
                break;
            case 2:
                mouse=BitmapFactory.decodeResource(getResources(), R.drawable.mouse3);
                mouse=getResizedBitmap(mouse,screenWidth/sizeInverted,screenWidth/sizeInverted);
                break;
        }
    }

    /**
     * Filtering is on here, unlike getResizedBitmap, to smooth the rotated edges.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
    private Random r=new Random();
    private int speed=8;
    private int sizeInverted=2;

    /**
     * generateAnimal must run first: it replaces the sprite with an upright copy, so each
     * direction setter's rotation starts fresh instead of stacking on the previous run's rotation.
     */
    private void setRandomDirection(){
        generateAnimal();

        direction=r.nextInt(4);
        if (direction==0){
            setDirectionRightLeft();
        }else if (direction==1){
            setDirectionLeftRight();
        }else if (direction==2){
            setDirectionBottomTop();
        }else if (direction==3){
            setDirectionTopBottom();
        }
    }
    /**
     * Starts one sprite width beyond the right edge and aims one width beyond the left, so the
     * sprite enters and leaves fully off-screen at a random row.
     */
    private void setDirectionRightLeft(){
        mouse=rotateBitmap(mouse,270);
        destinationY=r.nextInt(maxY);
        currentX=screenWidth+mouse.getWidth();
        currentY=destinationY;
        destinationX=-mouse.getWidth();
    }
    private void setDirectionLeftRight(){
        mouse=rotateBitmap(mouse,90);
        destinationY=r.nextInt(maxY);
        destinationX=screenWidth+mouse.getWidth();
        currentY=destinationY;
        currentX=-mouse.getWidth();
    }
    /**
     * No rotation here, so the unrotated image is the one drawn for upward movement.
     */
    private void setDirectionBottomTop(){
        currentY=screenHeight+mouse.getHeight();
        destinationY=-mouse.getHeight();
        currentX=destinationX=r.nextInt(maxX);
    }
    private void setDirectionTopBottom(){
        mouse=rotateBitmap(mouse,180);
        destinationY=screenHeight+mouse.getHeight();
        currentY=-mouse.getHeight();
        currentX=destinationX=r.nextInt(maxX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas!=null){
            if (mouse!=null&&background!=null){
                canvas.drawBitmap(background,0,0,null);

                // A run ends only once the position has passed the target by more than one step.
                // For example, with a 540-pixel sprite moving right to left, currentX starts at
                // 1620 on a 1080 screen and the new run begins once it drops below -548.
                if (direction==0){
                    if (currentX < destinationX-speed){
                        setRandomDirection();
                    }else {
                        currentX-=speed;
                    }
                }else if (direction==1){
                    if (currentX > destinationX+speed){
                        setRandomDirection();
                    }else {
                        currentX+=speed;
                    }
                }else if (direction==2){
                    if (currentY < destinationY-speed){
                        setRandomDirection();
                    }else {
                        currentY-=speed;
                    }
                }else if (direction==3){
                    if (currentY > destinationY+speed){
                        setRandomDirection();
                    }else {
                        currentY+=speed;
                    }
                }

                // small offset toggled every other frame makes the mouse tremble
                if (vibrating)canvas.drawBitmap(mouse,currentX+screenWidth/180,currentY+screenWidth/180,null);
                else canvas.drawBitmap(mouse,currentX,currentY,null);

                // vibrating flips only on frames where vibrating2 is true, so the offset of
                // screenWidth/180 (6 pixels on a 1080 screen) holds for two frames and then clears
                // for two.
                if (vibrating2)vibrating=!vibrating;
                vibrating2=!vibrating2;

                // The markers appear only after a tap, because both coordinates start at 0; a tap
                // exactly on x=0 or y=0 also hides them.
                if (pawX!=0&&pawY!=0){
                    if (showPoints>0){
                        canvas.drawBitmap(reward,pointsX,pointsY,null);
                        showPoints--;
                    }
                    if (showPaw>0){
                        canvas.drawBitmap(paw,pawX-paw.getWidth()/2,pawY-paw.getHeight()/2,null);
                        showPaw--;
                    }
                }
                // The count is drawn 15 pixels right of the coin icon, which is screenWidth/8 wide
                // plus 5 from the edge, with its middle level with the icon's middle.
                canvas.drawBitmap(coin,5,screenHeight-coin.getHeight(),null);
                canvas.drawText(""+coins,screenWidth/8+15,screenHeight-coin.getHeight()/2+textHeight/2,paint);
            }
        }
    }

    /**
     * Scales each axis separately, so the aspect ratio is not kept; the backgrounds are stretched
     * to the full screen. A null input returns null.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        if (bm!=null){
            int width = bm.getWidth();
            int height = bm.getHeight();
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        }
        return null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // SurfaceView skips onDraw by default; clearing willNotDraw is what lets refresh()
            // trigger drawing.
            setWillNotDraw(false);
        }catch (Exception ignore){ }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // commit() writes at once, so the best score is stored before the surface goes away.
        if (prefs.getInt("best",0)<coins)prefs.edit().putInt("best",coins).commit();
    }

    /**
     * Each call yields at most one frame, so the caller's call rate sets the game speed.
     */
    public void refresh(){
        invalidate();
    }

    /**
     * Every tap shows the paw for 20 frames, but only a hit inside the sprite's box at its
     * untrembled position scores.
     */
    public void clicked(float x,float y){
        pawX=x;
        pawY=y;

        showPaw=20;

        if (x>currentX&&x<currentX+mouse.getWidth()&&y>currentY&&y<currentY+mouse.getHeight()){
            showPoints=40;
            // Worked out before setRandomDirection moves the sprite, so the reward is centred
            // where the animal was caught.
            pointsX=currentX+mouse.getWidth()/2-reward.getWidth()/2;
            pointsY=currentY+mouse.getHeight()/2-reward.getHeight()/2;

            switch (animal){
                case 0:
                    // Each hit reads and writes the stored total at once, so points persist even
                    // if the session ends abruptly.
                    prefs.edit().putInt("points",prefs.getInt("points",0)+1).commit();
                    coins++;
                    reward=BitmapFactory.decodeResource(getResources(), R.drawable.coin);
                    reward=getResizedBitmap(reward,screenWidth/4,screenWidth/4);
                    break;
                case 1:
                    prefs.edit().putInt("points",prefs.getInt("points",0)+3).commit();
                    coins+=3;
                    reward=BitmapFactory.decodeResource(getResources(), R.drawable.stars3);
                    reward=getResizedBitmap(reward,screenWidth/4,screenWidth/4);
                    break;
                case 2:
                    prefs.edit().putInt("points",prefs.getInt("points",0)+5).commit();
                    coins+=5;
                    reward=BitmapFactory.decodeResource(getResources(), R.drawable.stars5);
                    reward=getResizedBitmap(reward,screenWidth/4,screenWidth/4);
                    break;
            }

            // The caught animal is replaced immediately rather than finishing its run.
            setRandomDirection();

            try {
                MediaPlayer player=MediaPlayer.create(c,R.raw.coin);
                // Released once the sound ends, so players don't pile up over a session.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                player.start();
            }catch (Exception ignore){}

            try {
                // VibrationEffect exists only from API 26; older devices use the plain duration
                // call, which is 50 ms in both cases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                }else {
                    v.vibrate(50);
                }
            }catch (Exception ignore){}
        }
    }

}
