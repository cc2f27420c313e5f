/*
 * Turns PNG files from the app's assets into OpenGL ES texture names, grouped per screen or popup,
 * and deletes them again. Each group has a load method that opens each asset through the
 * AssetManager taken from GameActivity, decodes it with BitmapFactory and stores the id returned
 * by OpenGLUtils.LoadTexture in that group's public int array, at the slot named by the group's
 * constants; callers read ids straight from those arrays. The matching unload method hands the
 * whole array to glDeleteTextures. Both make GLES20 calls, so they need a current GL context on
 * the calling thread, and a group's ids are only usable between its load and its unload. The help
 * popup also cuts a sprite sheet into one texture per cell.
 */
package com.ixvito.sunnybunnies.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.Log;

import com.ixvito.sunnybunnies.GameActivity;
import com.ixvito.sunnybunnies.OpenGLUtils;

import java.io.IOException;

public class TextureSource {
    /**
     * Log tag for every IOException caught by the load methods.
     */
    private static final String TAG = "TextureSource";

    /**
     * Slots in commonTextures; the values 0 to 11 must stay within the 12-entry array, and every
     * group below restarts at 0, so a constant only means something with its own array.
     */
    public static final int BACK_BTN = 0 ;
    public static final int HELP_BTN = 1 ;
    public static final int LEVEL_BTN = 2 ;
    public static final int NEXT_BTN = 3 ;
    public static final int PLAY_BTN = 4 ;
    public static final int RESTART_BTN = 5 ;
    public static final int PAUSE_BTN = 6 ;
    public static final int TRANSPARENT_COVER = 7 ;
    public static final int OBJECT_SOUND_BTN_ON = 8 ;
    public static final int OBJECT_SOUND_BTN_OFF = 9 ;
    public static final int OBJECT_SOUND_SMALL_BTN_ON = 10 ;
    public static final int OBJECT_SOUND_SMALL_BTN_OFF = 11 ;

    /**
     * Filled by loadCommonTextures; entries are 0 until loaded and still hold the old ids after
     * unloadCommonTextures, because deleting does not clear the array.
     */
    public int[] commonTextures = new int[12] ;
    /**
     * Index i holds the texture from level_num_(i+1).png, so index 0 is level 1 and index 21 is
     * level 22; this length alone decides how many files are read.
     */
    public int[] levelNumTextures = new int[22] ;

    private Context context ;
    /**
     * Taken from GameActivity once in the constructor and used by every load method.
     */
    private AssetManager assetManager ;

    public TextureSource(Context context){
        this.context = context ;
        // The cast requires the passed context to be a GameActivity; any other Context throws
        // ClassCastException here.
        this.assetManager = ((GameActivity)context).assetManager ;
    }

    /**
     * Slices a sprite sheet laid out row by row into cells of graphicSize, copies each cell into
     * the top-left corner of a transparent textureSize bitmap and uploads it as its own texture,
     * writing cells 0 to textureCount-1 into textureArr in the same order.
     */
    private void createTextureSprite(String imgUrl, int rowCount, int columnCount, int textureCount, int[] textureArr, Point textureSize, Point graphicSize){
        Bitmap numSprite = null;
        try {
            // The whole sheet is decoded once and every cell is copied out of this single bitmap.
            numSprite = BitmapFactory.decodeStream(assetManager.open(imgUrl));
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }

        // One scratch bitmap is reused for every cell; any part of a cell larger than textureSize
        // is clipped at the bitmap edge, while a smaller cell leaves the right and bottom margins
        // transparent.
        Bitmap textureBitmap = Bitmap.createBitmap(textureSize.x,textureSize.y, Bitmap.Config.ARGB_8888);
        Canvas bmpCanvas = new Canvas(textureBitmap);

        int rIndex, cIndex;
        for(int i = 0; i < textureCount; i++){
            // drawBitmap with a null paint blends over what is already there, so without this
            // erase, transparent pixels of the new cell would show the previous cell through them.
            textureBitmap.eraseColor(Color.TRANSPARENT);
            // Row-major indexing: with 5 columns, cell 7 lands in row 7 / 5 = 1 and column 7 % 5 =
            // 2.
            rIndex = i / columnCount;
            cIndex = i % columnCount;
            // For cell 7 with 400x200 cells this gives left 800, top 200, right 1200, bottom 400
            // in the sheet.
            Rect src = new Rect(graphicSize.x * cIndex, graphicSize.y * rIndex, graphicSize.x * cIndex + graphicSize.x, graphicSize.y * rIndex + graphicSize.y);
            // Source and destination are the same size, so the cell is copied unscaled to the
            // origin.
            Rect dest = new Rect(0, 0, graphicSize.x, graphicSize.y);
            bmpCanvas.drawBitmap(numSprite, src, dest, null);
            // textureArr must have at least textureCount slots, otherwise this store throws
            // ArrayIndexOutOfBoundsException.
            textureArr[i] = OpenGLUtils.LoadTexture(textureBitmap, false);
        }
        // Recycled only after the loop because every iteration redraws and uploads the same
        // bitmap; the sheet follows once the last cell has been copied.
        textureBitmap.recycle();
        numSprite.recycle();
    }

    /**
     * All assets share one try block, so the first asset that fails to open stops the rest: slots
     * loaded before it hold new ids and later slots keep whatever they held before.
     */
    public void loadCommonTextures(){
        try {
            commonTextures[BACK_BTN] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/common/back_button.png")), true);
            commonTextures[HELP_BTN] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/common/help_button.png")), true);
            commonTextures[LEVEL_BTN] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/common/level_button.png")), true);
            commonTextures[NEXT_BTN] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/common/next_button.png")), true);
            commonTextures[PLAY_BTN] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/common/play_button.png")), true);
            commonTextures[RESTART_BTN] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/common/refresh_button.png")), true);
            commonTextures[PAUSE_BTN] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/common/pause_button.png")), true);
            commonTextures[TRANSPARENT_COVER] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/common/transparent_cover.png")), true);
            commonTextures[OBJECT_SOUND_BTN_ON] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/common/sound_on_button.png")), true);
            commonTextures[OBJECT_SOUND_BTN_OFF] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/common/sound_off_button.png")), true);
            commonTextures[OBJECT_SOUND_SMALL_BTN_ON] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/common/sound_on_small_button.png")), true);
            commonTextures[OBJECT_SOUND_SMALL_BTN_OFF] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/common/sound_off_small_button.png")), true);
            for(int i = 0; i < levelNumTextures.length; i++){
                // The file number is i + 1, so the loop reads level_num_1.png through
                // level_num_22.png.
                levelNumTextures[i] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/common/level_num_" + (i + 1) + ".png")), true);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * glDeleteTextures silently ignores 0 entries and names that are not textures, so slots never
     * loaded cause no GL error here.
     */
    public void unloadCommonTextures(){
        GLES20.glDeleteTextures(commonTextures.length, commonTextures, 0);
        GLES20.glDeleteTextures(levelNumTextures.length, levelNumTextures, 0);
    }

    /**
     * Start Screen Textures
     */
    public static final int START_SCREEN_BG = 0 ;

    /**
     * One slot, START_SCREEN_BG, filled by loadStartScreenTextures.
     */
    public int[] startScreenTextures = new int[1] ;

    /**
     * Loads the single start screen background into slot 0.
     */
    public void loadStartScreenTextures(){
        try {
            startScreenTextures[START_SCREEN_BG] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/start_screen/start_screen_bg.png")), true);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Deletes the start screen background; the id stays in the array until the next load
     * overwrites it.
     */
    public void unloadStartScreenTextures(){
        GLES20.glDeleteTextures(startScreenTextures.length, startScreenTextures, 0);
    }

    /**
     * Credit Screen Textures
     */
    public static final int CREDIT_SCREEN_BG = 0 ;
    public static final int CREDIT_LOGO = 1 ;
    public static final int CREDIT_NAME1 = 2 ;
    /**
     * Three slots matching CREDIT_SCREEN_BG, CREDIT_LOGO and CREDIT_NAME1 (0 to 2).
     */
    public int[] creditScreenTextures = new int[3] ;

    /**
     * Loads background, logo and name image in slot order; a failure stops the remaining ones.
     */
    public void loadCreditScreenTextures(){
        try {
            creditScreenTextures[CREDIT_SCREEN_BG] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/credit_screen/credit_screen_bg.png")), true);
            creditScreenTextures[CREDIT_LOGO] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/credit_screen/credit_logo.png")), true);
            creditScreenTextures[CREDIT_NAME1] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/credit_screen/credit_name_1.png")), true);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Deletes all three credit screen textures in one call.
     */
    public void unloadCreditScreenTextures(){
        GLES20.glDeleteTextures(creditScreenTextures.length, creditScreenTextures, 0);
    }

    /**
     * Level Screen Textures
     */
    public static final int LEVEL_SCREEN_BG = 0 ;
    /**
     * Slots 1 to 4 of levelScreenTextures, after the background at 0.
     */
    public static final int LEVEL_THUMB_BG = 1 ;
    public static final int LEVEL_THUMB_LOCK = 2 ;
    public static final int LEVEL_THUMB_OFF_STAR = 3 ;
    public static final int LEVEL_THUMB_ON_STAR = 4 ;

    /**
     * Five slots for indices 0 to 4; a new level screen constant needs a larger array.
     */
    public int[] levelScreenTextures = new int[5] ;

    /**
     * Loads the level screen background, thumbnail base, lock and the two star states into their
     * slots.
     */
    public void loadLevelScreenTextures(){
        try {
            levelScreenTextures[LEVEL_SCREEN_BG] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/level_screen/level_screen_bg.png")), true);
            levelScreenTextures[LEVEL_THUMB_BG] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/level_screen/level_thumb_bg.png")), true);
            levelScreenTextures[LEVEL_THUMB_LOCK] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/level_screen/level_thumb_lock.png")), true);
            levelScreenTextures[LEVEL_THUMB_OFF_STAR] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/level_screen/level_thumb_off_star.png")), true);
            levelScreenTextures[LEVEL_THUMB_ON_STAR] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/level_screen/level_thumb_on_star.png")), true);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Deletes the whole level screen group in one call.
     */
    public void unloadLevelScreenTextures(){
        GLES20.glDeleteTextures(levelScreenTextures.length, levelScreenTextures, 0);
    }

    /**
     * Play Screen Textures
     */
    public static final int PLAY_SCREEN_BG_REPEATER = 0 ;
    /**
     * Play screen slots run from 0 to 28 without gaps, matching the 29-entry array below.
     */
    public static final int PLAY_SCREEN_BG_UPPER = 1 ;
    public static final int PLAY_GROUND = 2 ;
    public static final int BALL = 3 ;
    public static final int BALL_IN_HAND = 4 ;
    public static final int BALL_IN_HAND_BACK_LEFT = 5 ;
    public static final int BALL_IN_HAND_BACK_CENTER = 6 ;
    public static final int BALL_IN_HAND_BACK_RIGHT = 7 ;

    /**
     * Slingshot parts occupy slots 8 to 11.
     */
    public static final int SLINGSHOT_FRONT = 8 ;
    public static final int SLINGSHOT_BACK = 9 ;
    public static final int SLINGSHOT_BELT = 10 ;
    public static final int SLINGSHOT_SEAT = 11 ;

    /**
     * Three box colours with three images each fill slots 12 to 20.
     */
    public static final int BOX_BLUE_1 = 12 ;
    public static final int BOX_BLUE_2 = 13 ;
    public static final int BOX_BLUE_3 = 14 ;
    public static final int BOX_GREEN_1 = 15 ;
    public static final int BOX_GREEN_2 = 16 ;
    public static final int BOX_GREEN_3 = 17 ;
    public static final int BOX_ORANGE_1 = 18 ;
    public static final int BOX_ORANGE_2 = 19 ;
    public static final int BOX_ORANGE_3 = 20 ;
    /**
     * Dots take slots 21 and 22, platforms 23 to 25 and trunks 26 to 28.
     */
    public static final int LARGE_DOT = 21 ;
    public static final int SMALL_DOT = 22 ;
    public static final int PLATFORM_SMALL = 23 ;
    public static final int PLATFORM_MEDIUM = 24 ;
    public static final int PLATFORM_LARGE = 25 ;
    public static final int TRUNK_SMALL = 26 ;
    public static final int TRUNK_MEDIUM = 27 ;
    public static final int TRUNK_LARGE = 28 ;

    /**
     * 29 slots for indices 0 to 28; adding a play screen constant means growing this array.
     */
    public int[] playScreenTextures = new int[29] ;

    /**
     * Loads all 29 play screen textures in slot order inside one try block; for example, if
     * box_green_1.png is missing, slots 15 to 28 keep their previous values.
     */
    public void loadPlayScreenTextures(){
        try {
            playScreenTextures[PLAY_SCREEN_BG_REPEATER] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/play_bg_repeater.png")), true);
            playScreenTextures[PLAY_SCREEN_BG_UPPER] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/play_bg_upper.png")), true);
            playScreenTextures[PLAY_GROUND] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/play_ground.png")), true);
            playScreenTextures[BALL] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/ball.png")), true);
            playScreenTextures[BALL_IN_HAND] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/ball_in_hand.png")), true);
            playScreenTextures[BALL_IN_HAND_BACK_LEFT] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/ball_in_hand_back_left.png")), true);
            // The BALL_IN_HAND_BACK_CENTER slot is filled from the file whose name ends in
            // _middle.
            playScreenTextures[BALL_IN_HAND_BACK_CENTER] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/ball_in_hand_back_middle.png")), true);
            playScreenTextures[BALL_IN_HAND_BACK_RIGHT] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/ball_in_hand_back_right.png")), true);

            // Slingshot parts: front, back, belt and seat.
            playScreenTextures[SLINGSHOT_FRONT] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/slingshot_front.png")), true);
            playScreenTextures[SLINGSHOT_BACK] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/slingshot_back.png")), true);
            playScreenTextures[SLINGSHOT_BELT] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/belt.png")), true);
            playScreenTextures[SLINGSHOT_SEAT] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/seat.png")), true);

            // Box textures, three per colour, in blue, green, orange order.
            playScreenTextures[BOX_BLUE_1] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/box_blue_1.png")), true);
            playScreenTextures[BOX_BLUE_2] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/box_blue_2.png")), true);
            playScreenTextures[BOX_BLUE_3] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/box_blue_3.png")), true);
            playScreenTextures[BOX_GREEN_1] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/box_green_1.png")), true);
            playScreenTextures[BOX_GREEN_2] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/box_green_2.png")), true);
            playScreenTextures[BOX_GREEN_3] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/box_green_3.png")), true);
            playScreenTextures[BOX_ORANGE_1] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/box_orange_1.png")), true);
            playScreenTextures[BOX_ORANGE_2] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/box_orange_2.png")), true);
            playScreenTextures[BOX_ORANGE_3] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/box_orange_3.png")), true);
            playScreenTextures[LARGE_DOT] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/large_dot.png")), true);
            playScreenTextures[SMALL_DOT] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/small_dot.png")), true);
            playScreenTextures[PLATFORM_SMALL] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/platform_small.png")), true);
            playScreenTextures[PLATFORM_MEDIUM] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/platform_medium.png")), true);
            playScreenTextures[PLATFORM_LARGE] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/platform_large.png")), true);
            playScreenTextures[TRUNK_SMALL] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/trunk_small.png")), true);
            playScreenTextures[TRUNK_MEDIUM] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/trunk_medium.png")), true);
            playScreenTextures[TRUNK_LARGE] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/play_screen/trunk_large.png")), true);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Deletes every play screen texture in one call.
     */
    public void unloadPlayScreenTextures(){
        GLES20.glDeleteTextures(playScreenTextures.length, playScreenTextures, 0);
    }

    /**
     * Quit Popup Textures
     */
    public static final int QUIT_POPUP_BG = 0 ;

    /**
     * One slot, QUIT_POPUP_BG.
     */
    public int[] quitPopupTextures = new int[1] ;

    /**
     * Loads the quit popup background into slot 0.
     */
    public void loadQuitPopupTextures(){
        try {
            quitPopupTextures[QUIT_POPUP_BG] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/quit_popup/quit_popup_bg.png")), true);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Deletes the quit popup background.
     */
    public void unloadQuitPopupTextures(){
        GLES20.glDeleteTextures(quitPopupTextures.length, quitPopupTextures, 0);
    }

    /**
     * Help Popup Textures
     */
    public static final int HELP_POPUP_BG = 0 ;

    /**
     * One slot, HELP_POPUP_BG, for the help popup background.
     */
    public int[] helpPopupTextures = new int[1] ;
    /**
     * One texture per help sprite cell, 10 slots to match the 10 cells sliced in
     * loadHelpPopupTextures.
     */
    public int[] helpSpriteTextures = new int[10] ;

    /**
     * Loads the help background, then builds one texture per sprite sheet cell.
     */
    public void loadHelpPopupTextures(){
        try {
            helpPopupTextures[HELP_POPUP_BG] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/help_popup/help_popup_bg.png")), true);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }

        // Runs after and outside the try block, so it still runs when the background fails to
        // load; 2 rows of 5 cells give 10 cells of 400x200, each placed on its own 512x256
        // texture.
        createTextureSprite("img/help_popup/help_popup_sprite.png", 2, 5, 10, helpSpriteTextures, new Point(512,256), new Point(400,200));
    }

    /**
     * Deletes both the background and all 10 sprite cell textures.
     */
    public void unloadHelpPopupTextures(){
        GLES20.glDeleteTextures(helpPopupTextures.length, helpPopupTextures, 0);
        GLES20.glDeleteTextures(helpSpriteTextures.length, helpSpriteTextures, 0);
    }

    /**
     * Level Transition Popup Textures
     */
    public static final int LEVEL_TRANSITION_POPUP_COMPLETED_BG = 0 ;
    /**
     * Three background variants at 0 to 2, then the two star states at 3 and 4.
     */
    public static final int LEVEL_TRANSITION_POPUP_FAILED_BG = 1 ;
    public static final int LEVEL_TRANSITION_POPUP_PAUSED_BG = 2 ;
    public static final int STAR_ON = 3;
    public static final int STAR_OFF = 4;

    /**
     * Five slots matching indices 0 to 4.
     */
    public int[] levelTransitionPopupTextures = new int[5] ;

    /**
     * Loads the completed, failed and paused backgrounds and both star images into their slots.
     */
    public void loadLevelTransitionPopupTextures(){
        try {
            levelTransitionPopupTextures[LEVEL_TRANSITION_POPUP_COMPLETED_BG] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/level_transition_popup/level_transition_popup_completed_bg.png")), true);
            levelTransitionPopupTextures[LEVEL_TRANSITION_POPUP_FAILED_BG] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/level_transition_popup/level_transition_popup_failed_bg.png")), true);
            levelTransitionPopupTextures[LEVEL_TRANSITION_POPUP_PAUSED_BG] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/level_transition_popup/level_transition_popup_paused_bg.png")), true);
            levelTransitionPopupTextures[STAR_ON] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/level_transition_popup/star_on.png")), true);
            levelTransitionPopupTextures[STAR_OFF] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/level_transition_popup/star_off.png")), true);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Deletes every level transition popup texture in one call.
     */
    public void unloadLevelTransitionPopupTextures(){
        GLES20.glDeleteTextures(levelTransitionPopupTextures.length, levelTransitionPopupTextures, 0);
    }

    /**
     * Full Screen Ad Popup Textures
     */
    public static final int FULL_SCREEN_AD_REDIRECT = 0 ;
    /**
     * Second of the two slots in fullScreenAdPopupTextures.
     */
    public static final int FULL_SCREEN_AD_BALLOON_PUNCH = 1 ;

    /**
     * Two slots for indices 0 and 1.
     */
    public int[] fullScreenAdPopupTextures = new int[2] ;

    /**
     * Loads both full-screen ad images; if the first fails, the second is not attempted.
     */
    public void loadFullScreenAdPopupTextures(){
        try {
            fullScreenAdPopupTextures[FULL_SCREEN_AD_REDIRECT] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/full_screen_ad_popup/redirect_ad.png")), true);
            fullScreenAdPopupTextures[FULL_SCREEN_AD_BALLOON_PUNCH] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/full_screen_ad_popup/balloon_punch_ad.png")), true);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Deletes both full-screen ad textures.
     */
    public void unloadFullScreenAdPopupTextures(){
        GLES20.glDeleteTextures(fullScreenAdPopupTextures.length, fullScreenAdPopupTextures, 0);
    }



}
