/*
 * Runs a photo-collage editor screen. The GridSelectorCode intent extra picks one of 45 layouts,
 * and that code decides how many picture slots (one to five) get a touch listener and which margin
 * views the size seek bar pads. A long press on a slot opens a picker; the gallery or camera
 * result passes through a scratch file into that slot's bitmap. In filter mode a tap copies the
 * slot's bitmap into baseBitmap and redraws effect thumbnails from it, and an AsyncTask then shows
 * the chosen effect in the slot. The mode field records which bottom panel is open, so the shared
 * gallery handler knows whether a position means a frame, sticker, colour or pattern. Saving
 * writes the collage area's drawing cache to a numbered JPEG, and sharing sends the last saved
 * file.
 */
package com.obnevel.foto.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.obnevel.foto.android.layer.BitmapLayer;
import com.obnevel.foto.android.layer.Layer;
import com.obnevel.foto.android.multitouch.photosortr.PhotoSortrView;
import com.obnevel.foto.android.shake.ShakeDetector;
import com.obnevel.foto.android.shake.ShakeListener;
import com.obnevel.foto.android.util.AdContainer;
import com.obnevel.foto.android.util.AdController;
import com.obnevel.foto.android.util.BitmapLoader;
import com.obnevel.foto.android.util.FilterHelpDialog;
import com.obnevel.foto.android.util.RateDialog;
import com.obnevel.foto.android.util.StartHelpDialog;
import com.obnevel.foto.android.util.StickerHelpDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The activity is its own click, gallery, seek bar and shake listener, so one method of each kind
 * serves every button, all four galleries, the size bar and the shake detector; view ids and the
 * mode field tell the calls apart.
 */
public class MainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener, ShakeListener {

	/**
	 * Static so the static addLayer can reach it; onCreate starts a new list, so each collage
	 * begins without layers, and each addLayer call passes the whole list on.
	 */
	public static ArrayList<Layer> layers = new ArrayList<Layer>();

	/**
	 * Set to the running screen in onCreate and handed by the static addLayer to showLayers, so
	 * addLayer cannot run before onCreate has set it.
	 */
	static MainActivity instance;

	/**
	 * Looked up in onCreate and used by addLayer and by the centre key in onKeyDown to reset its
	 * layers.
	 */
	static PhotoSortrView photoSorterView;

	public static RelativeLayout stickerLayout;

	/**
	 * The square collage area. Frame colours, gallery colours, patterns and picked colours all
	 * become its background, and its drawing cache is what a save writes out.
	 */
	RelativeLayout backgroundLayout;

	/**
	 * Default shared preferences and one editor kept for the activity's life; the three help
	 * counters are stored through this editor with commit.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	/*********** GONE LAYOUTS **********/
	private Gallery frameGallery;
	private Gallery stickerGallery;
	private Gallery backgroundColorGallery;
	private Gallery backgroundPatternGallery;

	/**
	 * One animation object, replayed each time the main or sticker button bar is shown.
	 */
	private Animation slideUpAnimation;

	/**
	 * Shared by every slot's touch listener, which feeds it each touch event and uses its return
	 * value to decide whether to redraw the previews.
	 */
	private GestureDetector gestureDetector;

	/**
	 * Filled in onCreate, from getSize on newer releases or getWidth and getHeight on older ones;
	 * screenWidth sets both sides of the square collage area.
	 */
	private int screenWidth;
	private int screenHeight;
	private Display display;
	private Point screenSize;

	/**
	 * Scratch JPEG shared by gallery import, camera capture and save. Each flow writes it and
	 * reads it back straight away, so its contents only matter between those two steps.
	 */
	public File tempFile;

	/**
	 * Created in onCreate before any handler can call showAd; the lifecycle methods check the
	 * container's adView for null before using it.
	 */
	private AdController adController;
	private AdContainer adContainer;

	/**
	 * Last text returned by the text dialog; only its length and glyphs are used, to size and draw
	 * the text bitmap.
	 */
	private String text = null;
	/**
	 * Null until the first save in this activity; the share button sends this file and otherwise
	 * asks the user to save first.
	 */
	public File saveFile = null;
	/**
	 * Source for the effect previews and for EffectTask: the placeholder at start, then the last
	 * imported picture, or in filter mode a copy of the touched slot's bitmap.
	 */
	private Bitmap baseBitmap = null;
	/**
	 * Per-slot pictures. Each is replaced by a mutable copy when a picture is imported into its
	 * slot; an effect only changes what the slot's ImageView shows, never these bitmaps.
	 */
	private Bitmap slotBitmap1 = null;
	private Bitmap slotBitmap2 = null;
	private Bitmap slotBitmap3 = null;
	private Bitmap slotBitmap4 = null;
	private Bitmap slotBitmap5 = null;

	/**
	 * How often each help dialog has been shown, read from the Help1, Help2 and Help3 preferences.
	 * A dialog is shown while its count is below 2, which means on the first two occasions.
	 */
	private int help1Count = 0;
	private int help2Count = 0;
	private int help3Count = 0;

	/**
	 * Which panel is open: 0 none, 1 frames, 2 stickers, 3 background colours, 4 patterns, 5
	 * sticker button bar, 13 filters. onItemClick, onBackPressed and ImageTouchListener all branch
	 * on it.
	 */
	private int mode = 0;

	/**
	 * Slot 1 to 5 that was touched last. It is 0 until the first touch, and with 0 the import and
	 * effect results match no branch and reach no slot.
	 */
	private int selectedSlot = 0;

	/**
	 * imageView2 to imageView5 stay null for grids with fewer slots. Other code reaches them only
	 * through selectedSlot, and only a touch on that very view can set it to that slot.
	 */
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	private ImageView imageView5;

	// Preview
	private ImageView smoothEffectView;
	/**
	 * Like the smooth view above, each preview view shows one filter applied to a thumbnail. Its
	 * layout id also tells EffectTask which filter to apply to the full picture.
	 */
	private ImageView gammaEffectView;
	private ImageView grayscaleEffectView;
	private ImageView meanRemoveEffectView;
	private ImageView sepiaEffectView;
	private ImageView sepiaBlueEffectView;
	private ImageView tintEffectView;
	private ImageView roundCornerEffectView;
	private ImageView embossEffectView;
	private ImageView shadingYellowEffectView;
	private ImageView shadingCyanEffectView;
	private ImageView sepiaGreenEffectView;
	private ImageView brightnessEffectView;
	private ImageView saturationEffectView;
	private ImageView contrastEffectView;
	private ImageView invertEffectView;
	private ImageView shadingGreenEffectView;
	private ImageView engraveEffectView;
	private ImageView fleaEffectView;
	private ImageView blackEffectView;
	private ImageView colorDepth32EffectView;

	/**
	 * Built anew on every long press; the fromgallery and fromcamera clicks dismiss it.
	 */
	private Dialog imagePickerDialog;
	/**
	 * Layout code from the GridSelectorCode extra, 0 when the extra is absent; it stays fixed for
	 * the activity's life and gates every slot and margin view.
	 */
	private int gridCode = 0;
	/**
	 * Return value of the gesture detector for the latest touch event; true means a tap, and the
	 * previews are then redrawn.
	 */
	private boolean gestureHandled;
	/**
	 * Slot number of the last touched view, read from the id that onCreate gave it.
	 */
	private int touchedViewId;

	/**
	 * Its progress becomes the padding of the margin views in onProgressChanged.
	 */
	private SeekBar sizeSeekBar;

	// Popup Image picker
	private ImageButton fromGalleryButton;
	private ImageButton fromCameraButton;

	/**
	 * Output location handed to the camera: a file URI of tempFile when external storage is
	 * mounted, otherwise InternalStorageProvider.CONTENT_URI.
	 */
	private Uri cameraUri;

	/**
	 * Frame drawables. A position here, whether it comes from the frame gallery or from onShake,
	 * also picks the matching colour case in setFrameColor.
	 */
	Integer[] frameIds = { R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3, R.drawable.frame_4, R.drawable.frame_5, R.drawable.frame_6, R.drawable.frame_7, R.drawable.frame_8,
			R.drawable.frame_9, R.drawable.frame_10, R.drawable.frame_11, R.drawable.frame_12, R.drawable.frame_13, R.drawable.frame_14, R.drawable.frame_15, R.drawable.frame_16,
			R.drawable.frame_17, R.drawable.frame_18, R.drawable.frame_19, R.drawable.frame_20, R.drawable.frame_21, R.drawable.frame_22, R.drawable.frame_23, R.drawable.frame_24,
			R.drawable.frame_25, R.drawable.frame_26, R.drawable.frame_27, R.drawable.frame_28, R.drawable.frame_29, R.drawable.frame_30, R.drawable.frame_31, R.drawable.frame_32,
			R.drawable.frame_33, R.drawable.frame_34, R.drawable.frame_35, R.drawable.frame_36, R.drawable.frame_37, R.drawable.frame_38, R.drawable.frame_39, R.drawable.frame_40,
			R.drawable.frame_41, R.drawable.frame_42, R.drawable.frame_43, R.drawable.frame_44, R.drawable.frame_45 };

	/**
	 * Indexed by gallery position in mode 2. Each click decodes the drawable afresh and adds it as
	 * a new layer, so the same sticker can be added many times.
	 */
	Integer[] stickerIds = { R.drawable.cm_sticker_1, R.drawable.cm_sticker_2, R.drawable.cm_sticker_3, R.drawable.cm_sticker_4, R.drawable.cm_sticker_5, R.drawable.cm_sticker_6,
			R.drawable.cm_sticker_7, R.drawable.cm_sticker_8, R.drawable.cm_sticker_9, R.drawable.cm_sticker_10, R.drawable.cm_sticker_11, R.drawable.cm_sticker_12, R.drawable.cm_sticker_13,
			R.drawable.cm_sticker_14, R.drawable.cm_sticker_15, R.drawable.cm_sticker_16, R.drawable.cm_sticker_17, R.drawable.cm_sticker_18, R.drawable.cm_sticker_19, R.drawable.cm_sticker_20,
			R.drawable.cm_sticker_21, R.drawable.cm_sticker_22, R.drawable.cm_sticker_23, R.drawable.cm_sticker_24, R.drawable.cm_sticker_25, R.drawable.cm_sticker_26, R.drawable.cm_sticker_27,
			R.drawable.cm_sticker_28, R.drawable.cm_sticker_29, R.drawable.cm_sticker_30, R.drawable.cm_sticker_31, R.drawable.cm_sticker_32, R.drawable.cm_sticker_33, R.drawable.cm_sticker_34,
			R.drawable.cm_sticker_35, R.drawable.cm_sticker_36, R.drawable.cm_sticker_37, R.drawable.cm_sticker_38, R.drawable.cm_sticker_39, R.drawable.cm_sticker_40, R.drawable.cm_sticker_41,
			R.drawable.cm_sticker_42, R.drawable.cm_sticker_43, R.drawable.cm_sticker_44, R.drawable.cm_sticker_45, R.drawable.cm_sticker_46, R.drawable.cm_sticker_47, R.drawable.cm_sticker_48,
			R.drawable.cm_sticker_49, R.drawable.cm_sticker_50, R.drawable.cm_sticker_51, R.drawable.cm_sticker_52, R.drawable.cm_sticker_53, R.drawable.cm_sticker_54, R.drawable.cm_sticker_55,
			R.drawable.cm_sticker_56, R.drawable.cm_sticker_57, R.drawable.cm_sticker_58, R.drawable.cm_sticker_59, R.drawable.cm_sticker_60, R.drawable.cm_sticker_61, R.drawable.cm_sticker_62,
			R.drawable.cm_sticker_63, R.drawable.cm_sticker_64, R.drawable.cm_sticker_65, R.drawable.cm_sticker_66, R.drawable.cm_sticker_67, R.drawable.cm_sticker_68, R.drawable.cm_sticker_69,
			R.drawable.cm_sticker_70, R.drawable.cm_sticker_71 };

	/**
	 * Background drawables that onItemClick picks by gallery position in mode 3.
	 */
	Integer[] colorIds = { R.drawable.color_1, R.drawable.color_2, R.drawable.color_3, R.drawable.color_4, R.drawable.color_5, R.drawable.color_6, R.drawable.color_7, R.drawable.color_8,
			R.drawable.color_9, R.drawable.color_10, R.drawable.color_11, R.drawable.color_12, R.drawable.color_13, R.drawable.color_14, R.drawable.color_14, R.drawable.color_15,
			R.drawable.color_16, R.drawable.color_17, R.drawable.color_18, R.drawable.color_19, R.drawable.color_20, R.drawable.color_21, R.drawable.color_22, R.drawable.color_23,
			R.drawable.color_24, R.drawable.color_25, R.drawable.color_26, R.drawable.color_27, R.drawable.color_28, R.drawable.color_29, R.drawable.color_30 };

	/**
	 * Background pattern drawables that onItemClick picks by gallery position in mode 4.
	 */
	Integer[] patternIds = { R.drawable.background_1, R.drawable.background_2, R.drawable.background_3, R.drawable.background_4, R.drawable.background_5, R.drawable.background_6,
			R.drawable.background_7, R.drawable.background_8, R.drawable.background_9, R.drawable.background_10, R.drawable.background_11, R.drawable.background_12, R.drawable.background_13,
			R.drawable.background_14, R.drawable.background_15, R.drawable.background_16, R.drawable.background_17, R.drawable.background_18, R.drawable.background_19, R.drawable.background_20,
			R.drawable.background_21, R.drawable.background_22, R.drawable.background_23, R.drawable.background_24, R.drawable.background_25, R.drawable.background_26, R.drawable.background_27,
			R.drawable.background_28, R.drawable.background_29, R.drawable.background_30, R.drawable.background_31, R.drawable.background_32, R.drawable.background_33, R.drawable.background_34,
			R.drawable.background_35, R.drawable.background_36, R.drawable.background_37, R.drawable.background_38, R.drawable.background_39, R.drawable.background_40, R.drawable.background_41,
			R.drawable.background_42, R.drawable.background_43, R.drawable.background_44, R.drawable.background_45, R.drawable.background_46, R.drawable.background_47, R.drawable.background_48,
			R.drawable.background_49, R.drawable.background_50, R.drawable.background_51, R.drawable.background_52, R.drawable.background_53, R.drawable.background_54, R.drawable.background_55,
			R.drawable.background_56, R.drawable.background_57, R.drawable.background_58, R.drawable.background_59, R.drawable.background_60, R.drawable.background_61, R.drawable.background_62,
			R.drawable.background_63, R.drawable.background_64, R.drawable.background_65, R.drawable.background_66, R.drawable.background_67, R.drawable.background_68, R.drawable.background_69,
			R.drawable.background_70, R.drawable.background_71, R.drawable.background_72, R.drawable.background_73, R.drawable.background_74, R.drawable.background_75, R.drawable.background_76,
			R.drawable.background_77, R.drawable.background_78, R.drawable.background_79, R.drawable.background_80, R.drawable.background_81, R.drawable.background_82, R.drawable.background_83,
			R.drawable.background_84, R.drawable.background_85 };

	/**
	 * Builds the screen in a fixed order. The layout must be set before any findViewById, instance
	 * and layers must be set before addLayer can run, and the screen width must be known before
	 * the collage area is sized.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any code outside 1 to 45 matches no branch below, and no layout is set.
		gridCode = getIntent().getIntExtra("GridSelectorCode", 0);

		// Code N loads layout gridN; for example, code 7 loads grid7.
		if (gridCode == 1) {
			setContentView(R.layout.grid1);
		} else if (gridCode == 2) {
			setContentView(R.layout.grid2);
		} else if (gridCode == 3) {
			setContentView(R.layout.grid3);
		} else if (gridCode == 4) {
			setContentView(R.layout.grid4);
		} else if (gridCode == 5) {
			setContentView(R.layout.grid5);
		} else if (gridCode == 6) {
			setContentView(R.layout.grid6);
		} else if (gridCode == 7) {
			setContentView(R.layout.grid7);
		} else if (gridCode == 8) {
			setContentView(R.layout.grid8);
		} else if (gridCode == 9) {
			setContentView(R.layout.grid9);
		} else if (gridCode == 10) {
			setContentView(R.layout.grid10);
		} else if (gridCode == 11) {
			setContentView(R.layout.grid11);
		} else if (gridCode == 12) {
			setContentView(R.layout.grid12);
		} else if (gridCode == 13) {
			setContentView(R.layout.grid13);
		} else if (gridCode == 14) {
			setContentView(R.layout.grid14);
		} else if (gridCode == 15) {
			setContentView(R.layout.grid15);
		} else if (gridCode == 16) {
			setContentView(R.layout.grid16);
		} else if (gridCode == 17) {
			setContentView(R.layout.grid17);
		} else if (gridCode == 18) {
			setContentView(R.layout.grid18);
		} else if (gridCode == 19) {
			setContentView(R.layout.grid19);
		} else if (gridCode == 20) {
			setContentView(R.layout.grid20);
		} else if (gridCode == 21) {
			setContentView(R.layout.grid21);
		} else if (gridCode == 22) {
			setContentView(R.layout.grid22);
		} else if (gridCode == 23) {
			setContentView(R.layout.grid23);
		} else if (gridCode == 24) {
			setContentView(R.layout.grid24);
		} else if (gridCode == 25) {
			setContentView(R.layout.grid25);
		} else if (gridCode == 26) {
			setContentView(R.layout.grid26);
		} else if (gridCode == 27) {
			setContentView(R.layout.grid27);
		} else if (gridCode == 28) {
			setContentView(R.layout.grid28);
		} else if (gridCode == 29) {
			setContentView(R.layout.grid29);
		} else if (gridCode == 30) {
			setContentView(R.layout.grid30);
		} else if (gridCode == 31) {
			setContentView(R.layout.grid31);
		} else if (gridCode == 32) {
			setContentView(R.layout.grid32);
		} else if (gridCode == 33) {
			setContentView(R.layout.grid33);
		} else if (gridCode == 34) {
			setContentView(R.layout.grid34);
		} else if (gridCode == 35) {
			setContentView(R.layout.grid35);
		} else if (gridCode == 36) {
			setContentView(R.layout.grid36);
		} else if (gridCode == 37) {
			setContentView(R.layout.grid37);
		} else if (gridCode == 38) {
			setContentView(R.layout.grid38);
		} else if (gridCode == 39) {
			setContentView(R.layout.grid39);
		} else if (gridCode == 40) {
			setContentView(R.layout.grid40);
		} else if (gridCode == 41) {
			setContentView(R.layout.grid41);
		} else if (gridCode == 42) {
			setContentView(R.layout.grid42);
		} else if (gridCode == 43) {
			setContentView(R.layout.grid43);
		} else if (gridCode == 44) {
			setContentView(R.layout.grid44);
		} else if (gridCode == 45) {
			setContentView(R.layout.grid45);
		}

		/********** SETUP DEFAULT IMAGE *************/
		slotBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
		// Like slot 1, every slot starts with its own decode of the placeholder, so replacing or
		// recycling one slot's bitmap leaves the others as they were.
		slotBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
		slotBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
		slotBitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
		slotBitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);

		// The controller is initialised here; the text, back, save and exit paths later call its
		// showAd.
		adContainer = new AdContainer(this);
		adController = new AdController(this);
		adController.init();

		// A single detector for all slots; GestureListener reports taps as handled and opens the
		// picker on a long press.
		gestureDetector = new GestureDetector(this, new GestureListener());

		// Made visible here; it stays shown, so the stickers stay on the canvas and in a save.
		photoSorterView = (PhotoSortrView) findViewById(R.id.photoSorter);
		photoSorterView.setVisibility(View.VISIBLE);
		// Looked up by the same id again in onClick and onBackPressed when the sticker bar is
		// swapped with the main bar.
		stickerLayout = (RelativeLayout) findViewById(R.id.stickerbtnLayout);

		findViewById(R.id.frameLayout).setEnabled(false);

		// Loaded once and replayed on whichever button bar becomes visible.
		slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slideup_animation);

		/********************
		 * IMAGE EDIT MODES
		 ********************/
		instance = this;
		// With instance set just above, this must come before anything can call addLayer. Sticker
		// clicks and text results only arrive after onCreate.
		layers = new ArrayList<Layer>();

		// Every toolbar button routes to onClick, which switches on the view id.
		findViewById(R.id.btn_frame).setOnClickListener(this);
		findViewById(R.id.btn_background_color).setOnClickListener(this);
		findViewById(R.id.btn_background_pattern).setOnClickListener(this);
		findViewById(R.id.btn_frame_size).setOnClickListener(this);
		findViewById(R.id.btn_filter).setOnClickListener(this);
		findViewById(R.id.btn_sticker).setOnClickListener(this);
		findViewById(R.id.btn_text).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.frame_gallery_btn).setOnClickListener(this);
		findViewById(R.id.bg_color_picker).setOnClickListener(this);
		findViewById(R.id.frames_selector).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);

		/*** STICKER BUTTON LAYOUT ******/
		findViewById(R.id.btn_sticker_layout).setOnClickListener(this);
		findViewById(R.id.btn_back_from_sticker_layout).setOnClickListener(this);

		// SEEKBAR
		sizeSeekBar = (SeekBar) findViewById(R.id.seekBar);
		// Each change of the bar pads the margin views in onProgressChanged.
		sizeSeekBar.setOnSeekBarChangeListener(this);

		// Every panel writes its backgrounds into this layout, and the save reads its drawing
		// cache.
		backgroundLayout = (RelativeLayout) findViewById(R.id.bgLayout);

		// Each slot's id is replaced by its slot number, which ImageTouchListener reads back to
		// set selectedSlot. Every view gets its own listener instance, and so its own transform
		// matrix.
		imageView1 = (ImageView) findViewById(R.id.image1);
		imageView1.setId(1);
		imageView1.setOnTouchListener(new ImageTouchListener());

		// The chain is true for codes 2 to 45, so every grid except grid1 gets a second slot.
		if (gridCode == 2 || gridCode == 3 || gridCode == 4 || gridCode == 5 || gridCode == 6 || gridCode == 7 || gridCode == 8 || gridCode == 9 || gridCode == 10 || gridCode == 11 || gridCode == 12 || gridCode == 13 || gridCode == 14 || gridCode == 15 || gridCode == 16 || gridCode == 17 || gridCode == 18 || gridCode == 19 || gridCode == 20 || gridCode == 21 || gridCode == 22 || gridCode == 23
				|| gridCode == 24 || gridCode == 25 || gridCode == 26 || gridCode == 27 || gridCode == 28 || gridCode == 29 || gridCode == 30 || gridCode == 31 || gridCode == 32 || gridCode == 33 || gridCode == 34
				|| gridCode == 35 || gridCode == 36 || gridCode == 37 || gridCode == 38 || gridCode == 39 || gridCode == 40 || gridCode == 41 || gridCode == 42 || gridCode == 43 || gridCode == 44 || gridCode == 45) {
			imageView2 = (ImageView) findViewById(R.id.image2);
			imageView2.setId(2);
			imageView2.setOnTouchListener(new ImageTouchListener());
		}

		// True for codes 4 to 45: grids 2 and 3 stop at two slots, while grid 4 upward get a
		// third.
		if (gridCode == 4 || gridCode == 5 || gridCode == 6 || gridCode == 7 || gridCode == 8 || gridCode == 9 || gridCode == 10 || gridCode == 11 || gridCode == 12 || gridCode == 13 || gridCode == 14 || gridCode == 15 || gridCode == 16 || gridCode == 17 || gridCode == 18 || gridCode == 19 || gridCode == 20 || gridCode == 21 || gridCode == 22 || gridCode == 23 || gridCode == 24 || gridCode == 25
				|| gridCode == 26 || gridCode == 27 || gridCode == 28 || gridCode == 29 || gridCode == 30 || gridCode == 31 || gridCode == 32 || gridCode == 33 || gridCode == 34 || gridCode == 35 || gridCode == 36 || gridCode == 37 || gridCode == 38 || gridCode == 39 || gridCode == 40 || gridCode == 41
				|| gridCode == 42 || gridCode == 43 || gridCode == 44 || gridCode == 45) {
			imageView3 = (ImageView) findViewById(R.id.image3);
			imageView3.setId(3);
			imageView3.setOnTouchListener(new ImageTouchListener());
		}

		// True for codes 8 to 45; for example, grid 10 wires slots 1 to 4.
		if (gridCode == 8 || gridCode == 9 || gridCode == 10 || gridCode == 11 || gridCode == 12 || gridCode == 13 || gridCode == 14 || gridCode == 15 || gridCode == 16 || gridCode == 17 || gridCode == 18 || gridCode == 19 || gridCode == 20 || gridCode == 21 || gridCode == 22 || gridCode == 23 || gridCode == 24 || gridCode == 25 || gridCode == 26 || gridCode == 27 || gridCode == 28
				|| gridCode == 29 || gridCode == 30 || gridCode == 31 || gridCode == 32 || gridCode == 33 || gridCode == 34 || gridCode == 35 || gridCode == 36 || gridCode == 37 || gridCode == 38 || gridCode == 39
				|| gridCode == 40 || gridCode == 41 || gridCode == 42 || gridCode == 43 || gridCode == 44 || gridCode == 45) {
			imageView4 = (ImageView) findViewById(R.id.image4);
			imageView4.setId(4);
			imageView4.setOnTouchListener(new ImageTouchListener());
		}

		// True for codes 21 to 45, the only grids that wire a fifth slot.
		if (gridCode == 21 || gridCode == 22 || gridCode == 23 || gridCode == 24 || gridCode == 25 || gridCode == 26 || gridCode == 27 || gridCode == 28 || gridCode == 29 || gridCode == 30 || gridCode == 31 || gridCode == 32 || gridCode == 33 || gridCode == 34 || gridCode == 35 || gridCode == 36 || gridCode == 37 || gridCode == 38 || gridCode == 39 || gridCode == 40 || gridCode == 41
				|| gridCode == 42 || gridCode == 43 || gridCode == 44 || gridCode == 45) {
			imageView5 = (ImageView) findViewById(R.id.image5);
			imageView5.setId(5);
			imageView5.setOnTouchListener(new ImageTouchListener());
		}

		// Frame Gallery
		frameGallery = (Gallery) findViewById(R.id.frameGallery);
		// All four galleries share onItemClick, and the mode field decides which id array a
		// clicked position indexes.
		frameGallery.setAdapter(new FrameAdapter(this));
		frameGallery.setOnItemClickListener(this);

		// Sticker Gallery
		stickerGallery = (Gallery) findViewById(R.id.stickerGallery);
		stickerGallery.setAdapter(new StickerAdapter(this));
		stickerGallery.setOnItemClickListener(this);

		backgroundColorGallery = (Gallery) findViewById(R.id.backgroundColorGallery);
		backgroundColorGallery.setAdapter(new ColorAdapter(this));
		backgroundColorGallery.setOnItemClickListener(this);

		backgroundPatternGallery = (Gallery) findViewById(R.id.backgroundPatternGallery);
		backgroundPatternGallery.setAdapter(new PatternAdapter(this));
		backgroundPatternGallery.setOnItemClickListener(this);

		/********* EFFECT PREVIEWS **********/
		smoothEffectView = (ImageView) findViewById(R.id.effect_smooth);
		gammaEffectView = (ImageView) findViewById(R.id.effect_gamma);
		grayscaleEffectView = (ImageView) findViewById(R.id.effect_grayscale);
		meanRemoveEffectView = (ImageView) findViewById(R.id.effect_mean_remove);
		sepiaEffectView = (ImageView) findViewById(R.id.effect_sepia);
		sepiaBlueEffectView = (ImageView) findViewById(R.id.effect_sepia_blue);
		tintEffectView = (ImageView) findViewById(R.id.effect_tint);
		roundCornerEffectView = (ImageView) findViewById(R.id.effect_round_corner);
		embossEffectView = (ImageView) findViewById(R.id.effect_emboss);
		shadingYellowEffectView = (ImageView) findViewById(R.id.effect_sheding_yellow);
		shadingCyanEffectView = (ImageView) findViewById(R.id.effect_sheding_cyan);
		sepiaGreenEffectView = (ImageView) findViewById(R.id.effect_sepia_green);
		brightnessEffectView = (ImageView) findViewById(R.id.effect_brightness);
		saturationEffectView = (ImageView) findViewById(R.id.effect_saturation);
		contrastEffectView = (ImageView) findViewById(R.id.effect_contrast);
		invertEffectView = (ImageView) findViewById(R.id.effect_invert);
		shadingGreenEffectView = (ImageView) findViewById(R.id.effect_sheding_green);
		engraveEffectView = (ImageView) findViewById(R.id.effect_engrave);
		fleaEffectView = (ImageView) findViewById(R.id.effect_flea);
		blackEffectView = (ImageView) findViewById(R.id.effect_black);
		colorDepth32EffectView = (ImageView) findViewById(R.id.effect_color_depth_32);

		// The display of the base context is used only to read the screen size for the square
		// collage area.
		display = ((WindowManager)getBaseContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenSize = new Point();

		// Display.getSize exists from HONEYCOMB_MR2 on; older releases fall back to getWidth and
		// getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(screenSize);
			screenWidth = screenSize.x;
			screenHeight = screenSize.y;
		}else{
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}

		// A square of screenWidth by screenWidth centred in its parent, for example 720 by 720 on
		// a 720-pixel-wide screen; the save sets the same parameters again afterwards.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		backgroundLayout.setLayoutParams(layoutParams);

		// The app-named temp folder is created before the mount check; when external storage is
		// not mounted, tempFile falls back to the app's internal files directory.
		String rootPath = Environment.getExternalStorageDirectory().toString();
		File temp = new File(rootPath + "/" + getString(R.string.app_name) + "/temp");
		temp.mkdirs();

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			tempFile = new File(rootPath + "/" + getString(R.string.app_name) + "/temp/", "Image_1.jpg");
		} else {
			tempFile = new File(getFilesDir(), "Image_1.jpg");
		}

		// baseBitmap starts as the placeholder, so a tap on a slot before any import still has a
		// source to draw the previews from.
		baseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		prefsEditor = prefs.edit();
		// The first two launches show the start help: counts 0 and 1 show it and store 1 and 2,
		// after which the check fails.
		help1Count = prefs.getInt("Help1", 0);

		if (help1Count < 2) {
			StartHelpDialog startHelpDialog = new StartHelpDialog(this);
			startHelpDialog.setCancelable(true);
			startHelpDialog.show();

			help1Count++;
			prefsEditor.putInt("Help1", help1Count);
			prefsEditor.commit();
		}
	}

	/**
	 * Handles three request codes: 1 for a gallery pick, 2 for a camera capture and 4 for the text
	 * dialog. Results other than RESULT_OK are ignored, and super is only called for OK results.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:

				try {
					// The picked content is copied into tempFile first, so BitmapLoader.load can
					// read it by path, just as it does after a camera capture.
					InputStream is = getContentResolver().openInputStream(data.getData());
					FileOutputStream fos = new FileOutputStream(tempFile);
					copyStream(is, fos);

					// copyStream does not close the streams, so both are closed here once the copy
					// is done.
					fos.close();
					is.close();

					// The slot receives a mutable copy, so baseBitmap and the slot bitmap are
					// separate objects. With selectedSlot 0 no branch matches and only baseBitmap
					// changes.
					baseBitmap = BitmapLoader.load(tempFile.getPath());
					if (selectedSlot == 1) {
						slotBitmap1 = baseBitmap.copy(baseBitmap.getConfig(), true);
						imageView1.setImageBitmap(slotBitmap1);
					} else if (selectedSlot == 2) {
						slotBitmap2 = baseBitmap.copy(baseBitmap.getConfig(), true);
						imageView2.setImageBitmap(slotBitmap2);
					} else if (selectedSlot == 3) {
						slotBitmap3 = baseBitmap.copy(baseBitmap.getConfig(), true);
						imageView3.setImageBitmap(slotBitmap3);
					} else if (selectedSlot == 4) {
						slotBitmap4 = baseBitmap.copy(baseBitmap.getConfig(), true);
						imageView4.setImageBitmap(slotBitmap4);
					} else if (selectedSlot == 5) {
						slotBitmap5 = baseBitmap.copy(baseBitmap.getConfig(), true);
						imageView5.setImageBitmap(slotBitmap5);
					}
				} catch (Exception e) {
					// The picture could not be copied or decoded: the slot keeps what it showed.
					Toast.makeText(this, "Could not load this picture", Toast.LENGTH_SHORT).show();
				}

				break;

			case 2:
				// The camera was asked to write its picture to cameraUri; when storage is mounted
				// that is tempFile, which is read back here by path.
				baseBitmap = BitmapLoader.load(tempFile.getPath());
				if (selectedSlot == 1) {
					slotBitmap1 = baseBitmap.copy(baseBitmap.getConfig(), true);
					imageView1.setImageBitmap(slotBitmap1);
				} else if (selectedSlot == 2) {
					slotBitmap2 = baseBitmap.copy(baseBitmap.getConfig(), true);
					imageView2.setImageBitmap(slotBitmap2);
				} else if (selectedSlot == 3) {
					slotBitmap3 = baseBitmap.copy(baseBitmap.getConfig(), true);
					imageView3.setImageBitmap(slotBitmap3);
				} else if (selectedSlot == 4) {
					slotBitmap4 = baseBitmap.copy(baseBitmap.getConfig(), true);
					imageView4.setImageBitmap(slotBitmap4);
				} else if (selectedSlot == 5) {
					slotBitmap5 = baseBitmap.copy(baseBitmap.getConfig(), true);
					imageView5.setImageBitmap(slotBitmap5);
				}

				break;

			case 4:
				try {
					// Extras from TextDialog: the text, an asset path for the typeface, and the
					// text colour as an int.
					text = data.getStringExtra("text");
					int textLength = text.length();

					Typeface font = Typeface.createFromAsset(getAssets(), data.getExtras().getString("textTypeface"));

					Paint textPaint = new Paint();
					// Size 70 matches the 70 pixels per character allowed for the bitmap width
					// below.
					textPaint.setTextSize(70);
					textPaint.setColor(data.getExtras().getInt("textColor"));

					textPaint.setTextAlign(Paint.Align.LEFT);
					textPaint.setTypeface(font);

					// Distance from the top of the bitmap to the baseline, rounded down after
					// adding 0.5. An ascent of -66.2 gives 66.7, cut to 66, so the tallest glyphs
					// start at the bitmap's top edge.
					float baseline = (int) (-textPaint.ascent() + 0.5f);

					// The width allows 70 pixels per character and the height is 150; for example,
					// "Hello" gives a 350 by 150 bitmap with the text drawn from x 0.
					Bitmap textBitmap = Bitmap.createBitmap(70 * textLength, 150, Bitmap.Config.ARGB_8888);

					Canvas c = new Canvas(textBitmap);
					c.drawText(text, 0, baseline, textPaint);
					// The text becomes a layer like a sticker, added to the shared list and drawn
					// by the sorter view.
					addLayer(textBitmap);
				} catch (Exception e) {
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Copies input to output in 1024-byte chunks until read returns -1; neither stream is closed
	 * here, so the caller closes both.
	 */
	private static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024]; // Adjust if you want
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Returns the toolbar to its idle state before a new panel opens. Every tool button gets its
	 * normal background, every option panel is hidden, the drawing cache is turned off and shake
	 * sensing stops, so only the calling case decides what shows next.
	 */
	private void resetMenuButtons() {

		backgroundLayout.setDrawingCacheEnabled(false);

		// Top menu
		findViewById(R.id.btn_frame).setBackgroundResource(R.drawable.frame_btn_normal);
		findViewById(R.id.btn_frame_size).setBackgroundResource(R.drawable.resize_btn_normal);
		findViewById(R.id.btn_filter).setBackgroundResource(R.drawable.filter_btn_normal);
		findViewById(R.id.btn_sticker).setBackgroundResource(R.drawable.sticker_btn_normal);
		findViewById(R.id.btn_text).setBackgroundResource(R.drawable.text_btn_normal);

		// Layouts
		findViewById(R.id.seekbarLayout).setVisibility(View.GONE);
		findViewById(R.id.stickerGalleryLayout).setVisibility(View.GONE);
		findViewById(R.id.frameGalleryLayout).setVisibility(View.GONE);
		findViewById(R.id.filter_Layout).setVisibility(View.GONE);

		findViewById(R.id.frames_multi_option_layout).setVisibility(View.GONE);
		findViewById(R.id.stickerSeekbarLayout).setVisibility(View.GONE);

		findViewById(R.id.backgroundColorGalleryLayout).setVisibility(View.GONE);
		findViewById(R.id.backgroundPatternGalleryLayout).setVisibility(View.GONE);

		findViewById(R.id.btn_background_pattern).setBackgroundResource(R.drawable.btn_bg_pattern_normal);
		findViewById(R.id.btn_background_color).setBackgroundResource(R.drawable.btn_bg_color_normal);

		// Stopped only when running; shake sensing starts again only when the frame button is
		// pressed.
		if (ShakeDetector.isActive()) {
			ShakeDetector.stop();
		}
	}

	/**
	 * Dispatches on the clicked view's id. Menu cases call resetMenuButtons first, then show one
	 * panel and set mode; the picker dialog's two buttons also end up here.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_frame:
			resetMenuButtons();
			findViewById(R.id.frameGalleryLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_frame).setBackgroundResource(R.drawable.frame_btn_hover);
			// Mode 1 makes gallery clicks go to setFrameColor.
			mode = 1;

			// FOR SENSOR
			if (ShakeDetector.isSupported(this)) {
				ShakeDetector.start(this);
			}

			// The shake hint fades out and is hidden 1000 ms later by a Runnable posted to a
			// Handler made on the UI thread.
			findViewById(R.id.shakeHelp).setVisibility(View.VISIBLE);

			// loading animation
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake_fadeout);
			findViewById(R.id.shakeHelp).startAnimation(animation);

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					findViewById(R.id.shakeHelp).setVisibility(View.GONE);
				}
			}, 1000);

			break;

		case R.id.btn_background_pattern:
			resetMenuButtons();
			mode = 4;
			findViewById(R.id.btn_background_pattern).setBackgroundResource(R.drawable.btn_bg_pattern_hover);
			findViewById(R.id.backgroundPatternGalleryLayout).setVisibility(View.VISIBLE);

			break;

		case R.id.btn_background_color:
			resetMenuButtons();
			mode = 3;
			findViewById(R.id.btn_background_color).setBackgroundResource(R.drawable.btn_bg_color_hover);
			findViewById(R.id.backgroundColorGalleryLayout).setVisibility(View.VISIBLE);

			break;

		// Shows the size seek bar alone and leaves mode unchanged, so gallery clicks keep
		// following the panel opened earlier.
		case R.id.btn_frame_size:
			resetMenuButtons();
			findViewById(R.id.seekbarLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_frame_size).setBackgroundResource(R.drawable.resize_btn_hover);
			break;

		case R.id.btn_filter:
			resetMenuButtons();
			findViewById(R.id.btn_filter).setBackgroundResource(R.drawable.filter_btn_hover_new);

			// Until a slot is touched in this mode, the previews show the placeholder. A fresh
			// decode is passed in, and showEffectPreviews does not keep it.
			showEffectPreviews(BitmapFactory.decodeResource(getResources(), R.drawable.default_image));

			findViewById(R.id.filter_Layout).setVisibility(View.VISIBLE);
			// Mode 13 makes each slot touch copy that slot's bitmap into baseBitmap, the source
			// for previews and effects.
			mode = 13;

			// Same two-showing rule as the start help, tracked under the Help2 key.
			help2Count = prefs.getInt("Help2", 0);
			if (help2Count < 2) {

				FilterHelpDialog filterHelpDialog = new FilterHelpDialog(this);
				filterHelpDialog.setCancelable(true);
				filterHelpDialog.show();

				help2Count++;
				prefsEditor.putInt("Help2", help2Count);
				prefsEditor.commit();
			}

			break;

		// Swaps the main button bar for the sticker bar; mode 5 makes back return to the main bar.
		case R.id.btn_sticker_layout:
			mode = 5;

			resetMenuButtons();
			findViewById(R.id.mainbtnLayout).setVisibility(View.GONE);
			findViewById(R.id.stickerbtnLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.stickerbtnLayout).startAnimation(slideUpAnimation);
			break;

		// STICKER BUTTON LAYOUT
		case R.id.btn_back_from_sticker_layout:
			resetMenuButtons();
			mode = 0;
			findViewById(R.id.stickerbtnLayout).setVisibility(View.GONE);
			findViewById(R.id.mainbtnLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.mainbtnLayout).startAnimation(slideUpAnimation);
			break;

		case R.id.btn_sticker:

			resetMenuButtons();
			findViewById(R.id.stickerGalleryLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_sticker).setBackgroundResource(R.drawable.sticker_btn_hover);

			// Mode 2 makes each gallery click add the sticker at that position as a new layer. The
			// help that follows uses the two-showing rule under Help3.
			mode = 2;

			help3Count = prefs.getInt("Help3", 0);
			if (help3Count < 2) {

				StickerHelpDialog stickerHelpDialog = new StickerHelpDialog(this);
				stickerHelpDialog.setCancelable(true);
				stickerHelpDialog.show();

				help3Count++;
				prefsEditor.putInt("Help3", help3Count);
				prefsEditor.commit();
			}
			break;

		// TextDialog returns with request code 4, and onActivityResult turns the text into a
		// layer.
		case R.id.btn_text:
			resetMenuButtons();

			findViewById(R.id.btn_text).setBackgroundResource(R.drawable.text_btn_hover);

			Intent intent = new Intent(this, TextDialog.class);
			startActivityForResult(intent, 4);
			adController.showAd();
			break;

		case R.id.btn_back:
			// Bitmaps are released in onDestroy; the leaving screen still draws them.
			this.finish();
			adController.showAd();
			break;

		// Renders the collage area through its drawing cache into tempFile as a JPEG at quality
		// 90, then copies that file to a numbered file.
		case R.id.btn_save:
			backgroundLayout.setDrawingCacheEnabled(true);

			int width = backgroundLayout.getMeasuredWidth();
			int height = backgroundLayout.getMeasuredHeight();
			// The area is laid out at its measured size before the cache is read, so the capture
			// covers the whole area.
			backgroundLayout.layout(0, 0, width, height);

			// compress writes the cached bitmap into tempFile; an IOException is printed and the
			// steps after it still run.
			Bitmap cache = backgroundLayout.getDrawingCache(true);

			// JPEG
			try {
				FileOutputStream fos = new FileOutputStream(tempFile);
				cache.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			// The count preference numbers the saves: a stored 3 becomes 4, and the file ends in
			// _4.jpg. It is a different key from Count, which onBackPressed uses.
			int count = pref.getInt("count", 0);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("count", ++count);
			editor.commit();

			String rootPath = Environment.getExternalStorageDirectory().toString();
			File folder = new File(rootPath + "/" + getString(R.string.app_name));
			folder.mkdir();

			// With external storage mounted the file goes in the app-named folder made just above;
			// otherwise it goes in the internal files directory.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				saveFile = new File(rootPath + "/" + getString(R.string.app_name) + "/collage_mania_" + count + ".jpg");
				try {
					// Creates the target file empty; copyFile then writes the JPEG into it.
					new FileOutputStream(saveFile).close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				saveFile = new File(getFilesDir(), "collage_mania_");
			}

			try {
				// copyFile overwrites saveFile with the JPEG just written to tempFile.
				copyFile(tempFile, saveFile);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Restores the square, centred layout and turns the cache off again.
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
			layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			backgroundLayout.setLayoutParams(layoutParams2);
			backgroundLayout.setDrawingCacheEnabled(false);

			Toast.makeText(this, "Save to : " + rootPath, Toast.LENGTH_SHORT).show();

			try {
				// Asks the media scanner to index the new file; the callback only logs the path.
				MediaScannerConnection.scanFile(this, new String[] { saveFile.getPath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
						Log.i("MainActivity", "Scanned " + path);
					}
				});
				// Both calls sit in one try, so an exception from either is logged rather than
				// thrown.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			} catch (Exception e) {
				Log.i("MainActivity", "error" + e);
			}

			adController.showAd();
			break;

		case R.id.btn_share:
			if (saveFile != null) {
				Uri uri = Uri.fromFile(saveFile);
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(shareIntent, "Share image using"));
			} else {
				Toast.makeText(this, "Save image first", Toast.LENGTH_SHORT).show();
			}
			break;

		// Hides the frame option layout that frame_gallery_btn shows.
		case R.id.frames_selector:
			findViewById(R.id.frames_multi_option_layout).setVisibility(View.GONE);
			break;

		case R.id.frame_gallery_btn:
			findViewById(R.id.frames_multi_option_layout).setVisibility(View.VISIBLE);
			break;

		case R.id.bg_color_picker:

			findViewById(R.id.frames_multi_option_layout).setVisibility(View.GONE);

			// Colour picker that opens at Color.BLUE; OK paints the collage area with the chosen
			// colour, and cancel leaves it as it was.
			AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() {
				@Override
				public void onCancel(AmbilWarnaDialog dialog) {
				}

				@Override
				public void onOk(AmbilWarnaDialog dialog, int color) {
					backgroundLayout.setBackgroundColor(color);
				}
			});
			dialog.show();

			break;

		/********************* POPUP DIALOG ********************************/
		case R.id.fromgallery:
			// Reached only from the picker dialog built on a long press. The pick returns as
			// request code 1 and fills the slot that the long press selected.
			imagePickerDialog.dismiss();

			Intent galleryIntent = new Intent(Intent.ACTION_PICK, null);
			galleryIntent.setType("image/*");
			startActivityForResult(galleryIntent, 1);
			break;

		case R.id.fromcamera:

			// Asks the camera to write to cameraUri and to return with code 2. When no app handles
			// the intent the exception is caught and nothing starts; the dialog is dismissed
			// either way.
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			try {

				// Reset for each attempt, then set from the mount state just as tempFile was in
				// onCreate.
				cameraUri = null;

				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					cameraUri = Uri.fromFile(tempFile);
				} else {
					cameraUri = InternalStorageProvider.CONTENT_URI;
				}

				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
				cameraIntent.putExtra("return-data", true);
				startActivityForResult(cameraIntent, 2);
			} catch (ActivityNotFoundException anfe) {
			}
			imagePickerDialog.dismiss();
			break;
		}
	}

	/**
	 * Receives an effect preview view; its id picks the filter that EffectTask applies to
	 * baseBitmap off the UI thread.
	 */
	public void buttonClicked(View v) {
		EffectTask effectTask = new EffectTask(v);
		effectTask.execute();
	}

	/**
	 * Pads each margin view by the progress value in pixels on all four sides; progress 12 gives
	 * 12 pixels on each side.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		// These two views are padded for every grid.
		findViewById(R.id.MarginLayout1).setPadding(progress, progress, progress, progress);
		findViewById(R.id.ExtraPaddingLayout).setPadding(progress, progress, progress, progress);

		// The code ranges below match those in onCreate, so margin view N is padded only for grids
		// where slot N was wired.
		if (gridCode == 2 || gridCode == 3 || gridCode == 4 || gridCode == 5 || gridCode == 6 || gridCode == 7 || gridCode == 8 || gridCode == 9 || gridCode == 10 || gridCode == 11 || gridCode == 12 || gridCode == 13 || gridCode == 14 || gridCode == 15 || gridCode == 16 || gridCode == 17 || gridCode == 18 || gridCode == 19 || gridCode == 20 || gridCode == 21 || gridCode == 22 || gridCode == 23
				|| gridCode == 24 || gridCode == 25 || gridCode == 26 || gridCode == 27 || gridCode == 28 || gridCode == 29 || gridCode == 30 || gridCode == 31 || gridCode == 32 || gridCode == 33 || gridCode == 34
				|| gridCode == 35 || gridCode == 36 || gridCode == 37 || gridCode == 38 || gridCode == 39 || gridCode == 40 || gridCode == 41 || gridCode == 42 || gridCode == 43 || gridCode == 44 || gridCode == 45) {
			findViewById(R.id.MarginLayout2).setPadding(progress, progress, progress, progress);
		}

		if (gridCode == 4 || gridCode == 5 || gridCode == 6 || gridCode == 7 || gridCode == 8 || gridCode == 9 || gridCode == 10 || gridCode == 11 || gridCode == 12 || gridCode == 13 || gridCode == 14 || gridCode == 15 || gridCode == 16 || gridCode == 17 || gridCode == 18 || gridCode == 19 || gridCode == 20 || gridCode == 21 || gridCode == 22 || gridCode == 23 || gridCode == 24 || gridCode == 25
				|| gridCode == 26 || gridCode == 27 || gridCode == 28 || gridCode == 29 || gridCode == 30 || gridCode == 31 || gridCode == 32 || gridCode == 33 || gridCode == 34 || gridCode == 35 || gridCode == 36 || gridCode == 37 || gridCode == 38 || gridCode == 39 || gridCode == 40 || gridCode == 41
				|| gridCode == 42 || gridCode == 43 || gridCode == 44 || gridCode == 45) {
			findViewById(R.id.MarginLayout3).setPadding(progress, progress, progress, progress);
		}

		if (gridCode == 8 || gridCode == 9 || gridCode == 10 || gridCode == 11 || gridCode == 12 || gridCode == 13 || gridCode == 14 || gridCode == 15 || gridCode == 16 || gridCode == 17 || gridCode == 18 || gridCode == 19 || gridCode == 20 || gridCode == 21 || gridCode == 22 || gridCode == 23 || gridCode == 24 || gridCode == 25 || gridCode == 26 || gridCode == 27 || gridCode == 28
				|| gridCode == 29 || gridCode == 30 || gridCode == 31 || gridCode == 32 || gridCode == 33 || gridCode == 34 || gridCode == 35 || gridCode == 36 || gridCode == 37 || gridCode == 38 || gridCode == 39
				|| gridCode == 40 || gridCode == 41 || gridCode == 42 || gridCode == 43 || gridCode == 44 || gridCode == 45) {
			findViewById(R.id.MarginLayout4).setPadding(progress, progress, progress, progress);
		}

		if (gridCode == 21 || gridCode == 22 || gridCode == 23 || gridCode == 24 || gridCode == 25 || gridCode == 26 || gridCode == 27 || gridCode == 28 || gridCode == 29 || gridCode == 30 || gridCode == 31 || gridCode == 32 || gridCode == 33 || gridCode == 34 || gridCode == 35 || gridCode == 36 || gridCode == 37 || gridCode == 38 || gridCode == 39 || gridCode == 40 || gridCode == 41
				|| gridCode == 42 || gridCode == 43 || gridCode == 44 || gridCode == 45) {
			findViewById(R.id.MarginLayout5).setPadding(progress, progress, progress, progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Appends a layer wrapping the bitmap, hands the whole list to the sorter view and invalidates
	 * it so it redraws. It relies on instance and photoSorterView set in onCreate.
	 */
	private static void addLayer(Bitmap b) {
		layers.add(new BitmapLayer(b));
		photoSorterView.showLayers(instance, layers);
		photoSorterView.invalidate();
	}

	/**
	 * The centre key resets the sorter view's layers; every other key gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			photoSorterView.resetLayers();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returning true for single and double taps makes onTouchEvent report them as handled, which
	 * refreshes the effect previews in onTouch. onTouchEvent returns onSingleTapUp's value, not
	 * onSingleTapConfirmed's, which comes later from a handler.
	 */
	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}

		/**
		 * Builds a new picker dialog on every long press. Both its buttons route to the activity's
		 * onClick, so the gallery and camera cases run there with the slot that this touch
		 * selected.
		 */
		@Override
		public void onLongPress(MotionEvent e) {
			imagePickerDialog = new Dialog(MainActivity.this);
			imagePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			imagePickerDialog.setContentView(R.layout.imagepicker_dialog);

			fromGalleryButton = (ImageButton) imagePickerDialog.findViewById(R.id.fromgallery);
			fromCameraButton = (ImageButton) imagePickerDialog.findViewById(R.id.fromcamera);
			fromCameraButton.setOnClickListener(MainActivity.this);
			fromGalleryButton.setOnClickListener(MainActivity.this);
			imagePickerDialog.show();
		}
	}

	/**
	 * One instance per slot view, so each keeps its own matrix. Every touch event selects the
	 * slot, may refresh baseBitmap and the previews, then updates the view's image matrix for
	 * drag, pinch zoom and rotation.
	 */
	final class ImageTouchListener implements View.OnTouchListener {

		/**
		 * NONE ignores moves, DRAG translates with one finger, and ZOOM scales and rotates once a
		 * second finger is down.
		 */
		static final int NONE = 0, DRAG = 1, ZOOM = 2;

		/**
		 * matrix is the view's current transform and savedMatrix its value at the start of the
		 * gesture. Each move rebuilds matrix from savedMatrix plus the full change since then, so
		 * small errors do not pile up event by event.
		 */
		Matrix matrix = new Matrix();
		Matrix savedMatrix = new Matrix();
		int touchMode = NONE;
		PointF startPoint = new PointF();
		PointF midPoint = new PointF();

		/**
		 * Angle and span between the first two pointers when the second one came down; each zoom
		 * move is measured against these.
		 */
		private float startAngle;
		private float startSpacing = 1f;

		ImageView touchedView;

		@Override
		public boolean onTouch(View view, MotionEvent event) {

			// The touched view's id is its slot number, set in onCreate.
			touchedViewId = view.getId();
			touchedView = (ImageView) view;

			if (touchedViewId == 1) {
				selectedSlot = 1;
			} else if (touchedViewId == 2) {
				selectedSlot = 2;
			} else if (touchedViewId == 3) {
				selectedSlot = 3;
			} else if (touchedViewId == 4) {
				selectedSlot = 4;
			} else if (touchedViewId == 5) {
				selectedSlot = 5;
			}

			// In filter mode every event of a gesture, not just the first, copies the touched
			// slot's bitmap into baseBitmap.
			if (mode == 13) {
				if (touchedViewId == 1) {
					baseBitmap = slotBitmap1.copy(slotBitmap1.getConfig(), true);
				} else if (touchedViewId == 2) {
					baseBitmap = slotBitmap2.copy(slotBitmap2.getConfig(), true);
				} else if (touchedViewId == 3) {
					baseBitmap = slotBitmap3.copy(slotBitmap3.getConfig(), true);
				} else if (touchedViewId == 4) {
					baseBitmap = slotBitmap4.copy(slotBitmap4.getConfig(), true);
				} else if (touchedViewId == 5) {
					baseBitmap = slotBitmap5.copy(slotBitmap5.getConfig(), true);
				}
			}

			// True for taps (see GestureListener), and then the previews are redrawn from
			// baseBitmap whatever the mode.
			gestureHandled = gestureDetector.onTouchEvent(event);

			if (gestureHandled) {
				showEffectPreviews(baseBitmap);
			}

			// ACTION_MASK strips the pointer index, so second-finger down and up events match
			// their cases below.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:

				savedMatrix.set(matrix);
				startPoint.set(event.getX(), event.getY());

				touchMode = DRAG;

				break;

			// A second finger switches to zoom, taking the angle, the span and the midpoint of the
			// first two pointers as the reference.
			case MotionEvent.ACTION_POINTER_DOWN:
				startAngle = rotation(event);
				startSpacing = spacing(event);

				savedMatrix.set(matrix);
				midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				touchMode = ZOOM;

				break;

			// Lifting any finger ends the gesture; with one finger still down, movement does
			// nothing until a new down event.
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:

				touchMode = NONE;
				break;

			case MotionEvent.ACTION_MOVE:

				// Offset from the start point: a down at (100, 50) and a move to (130, 40)
				// translate the saved matrix by (30, -10).
				if (touchMode == DRAG) {
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
				} else if (touchMode == ZOOM) {
					float newSpacing = spacing(event);
					matrix.set(savedMatrix);

					// Spans of 10 pixels or less skip scaling for that event. Otherwise the scale
					// is the ratio of spans about the starting midpoint; a span of 200 at the
					// start and 300 now gives 1.5.
					if (newSpacing > 10f) {
						float scale = newSpacing / startSpacing;
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}

					// Rotation is the change in pointer angle; 30 degrees at the start and 45 now
					// rotates by 15 degrees about the view's centre.
					float rotate = rotation(event);
					rotate = rotate - startAngle;

					// Halves of the measured size use integer division, so a width of 301 gives
					// 150.
					float centerX = touchedView.getMeasuredWidth() / 2;
					float centerY = touchedView.getMeasuredHeight() / 2;
					matrix.postRotate(rotate, centerX, centerY);
				}

				break;
			}
			// Applied after every event, even one that changed nothing. Returning true keeps the
			// rest of the gesture coming to this listener.
			touchedView.setImageMatrix(matrix);
			return true;// indicate event was handled
		}

		/**
		 * Straight-line distance between pointers 0 and 1; offsets of 3 and 4 give 5.
		 */
		private float spacing(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);

			return FloatMath.sqrt(x * x + y * y);
		}

		/**
		 * Angle of the line from pointer 1 to pointer 0 in degrees, between -180 and 180; offsets
		 * of 1 and 1 give 45.
		 */
		private float rotation(MotionEvent event) {
			double deltaX = event.getX(0) - event.getX(1);
			double deltaY = event.getY(0) - event.getY(1);
			double radians = Math.atan2(deltaY, deltaX);
			return (float) Math.toDegrees(radians);
		}
	}

	/**
	 * Copies src into dst in 1024-byte chunks until read returns no more bytes, then closes both
	 * streams; dst is created or overwritten.
	 */
	private void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);

		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	/**
	 * Shrinks the bitmap to a centred 60 by 60 thumbnail and fills all 21 preview views with one
	 * filter each. Each uses the same filter and arguments that EffectTask applies for that view's
	 * id.
	 */
	private void showEffectPreviews(Bitmap b) {
		ImageFilters filter = new ImageFilters();
		// b now names the thumbnail, so the recycle at the end releases the thumbnail and not the
		// bitmap that was passed in.
		b = ThumbnailUtils.extractThumbnail(b, 60, 60);

		smoothEffectView.setImageBitmap(filter.smooth(b));
		gammaEffectView.setImageBitmap(filter.gamma(b));
		grayscaleEffectView.setImageBitmap(filter.grayscale(b));
		meanRemoveEffectView.setImageBitmap(filter.meanRemove(b));
		sepiaEffectView.setImageBitmap(filter.sepia(b, 1.5, 0.6, 0.12));
		sepiaBlueEffectView.setImageBitmap(filter.sepia(b, 1.2, 0.87, 2.1));
		tintEffectView.setImageBitmap(filter.tint(b));
		roundCornerEffectView.setImageBitmap(filter.roundCorner(b));
		embossEffectView.setImageBitmap(filter.emboss(b));
		shadingYellowEffectView.setImageBitmap(filter.shade(b, Color.YELLOW));
		shadingCyanEffectView.setImageBitmap(filter.shade(b, Color.CYAN));
		sepiaGreenEffectView.setImageBitmap(filter.sepia(b, 0.88, 2.45, 1.43));
		brightnessEffectView.setImageBitmap(filter.brightness(b));
		saturationEffectView.setImageBitmap(filter.saturation(b));
		contrastEffectView.setImageBitmap(filter.contrast(b));
		invertEffectView.setImageBitmap(filter.invert(b));
		shadingGreenEffectView.setImageBitmap(filter.shade(b, Color.GREEN));
		engraveEffectView.setImageBitmap(filter.engrave(b));
		fleaEffectView.setImageBitmap(filter.flea(b));
		blackEffectView.setImageBitmap(filter.black(b));
		colorDepth32EffectView.setImageBitmap(filter.colorDepth32(b));

		// Runs after all 21 filters have read the thumbnail.
		b.recycle();
	}

	/**
	 * Applies one filter to the full-size baseBitmap off the UI thread behind a progress dialog,
	 * then shows the result in the selected slot's view. The slot bitmap is not replaced, so a
	 * later effect on that slot starts again from the unfiltered picture.
	 */
	private final class EffectTask extends AsyncTask<Void, Void, Bitmap> {
		View v;

		public EffectTask(View v) {
			this.v = v;
		}

		private ProgressDialog progressDialog;
		Bitmap filteredBitmap;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Indeterminate and cancelable. Cancelling only closes the dialog; the task is not
			// cancelled, and onPostExecute still shows its result.
			progressDialog = ProgressDialog.show(MainActivity.this, "", "please wait..", true, true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.cancel();
				}
			});
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			// The clicked view's id picks one of the 21 filters; the sepia variants differ only in
			// their three arguments.
			ImageFilters filter = new ImageFilters();

			if (v.getId() == R.id.effect_black) {
				filteredBitmap = filter.black(baseBitmap);
			} else if (v.getId() == R.id.effect_sheding_yellow) {
				filteredBitmap = filter.shade(baseBitmap, Color.YELLOW);
			} else if (v.getId() == R.id.effect_sheding_cyan) {
				filteredBitmap = filter.shade(baseBitmap, Color.CYAN);
			} else if (v.getId() == R.id.effect_sepia_green) {
				filteredBitmap = filter.sepia(baseBitmap, 0.88, 2.45, 1.43);
			} else if (v.getId() == R.id.effect_contrast) {
				filteredBitmap = filter.contrast(baseBitmap);
			} else if (v.getId() == R.id.effect_brightness) {
				filteredBitmap = filter.brightness(baseBitmap);
			} else if (v.getId() == R.id.effect_color_depth_32) {
				filteredBitmap = filter.colorDepth32(baseBitmap);
			} else if (v.getId() == R.id.effect_emboss) {
				filteredBitmap = filter.emboss(baseBitmap);
			} else if (v.getId() == R.id.effect_engrave) {
				filteredBitmap = filter.engrave(baseBitmap);
			} else if (v.getId() == R.id.effect_flea) {
				filteredBitmap = filter.flea(baseBitmap);
			} else if (v.getId() == R.id.effect_gamma) {
				filteredBitmap = filter.gamma(baseBitmap);
			} else if (v.getId() == R.id.effect_grayscale) {
				filteredBitmap = filter.grayscale(baseBitmap);
			} else if (v.getId() == R.id.effect_invert) {
				filteredBitmap = filter.invert(baseBitmap);
			} else if (v.getId() == R.id.effect_mean_remove) {
				filteredBitmap = filter.meanRemove(baseBitmap);
			} else if (v.getId() == R.id.effect_round_corner) {
				filteredBitmap = filter.roundCorner(baseBitmap);
			} else if (v.getId() == R.id.effect_saturation) {
				filteredBitmap = filter.saturation(baseBitmap);
			} else if (v.getId() == R.id.effect_sepia) {
				filteredBitmap = filter.sepia(baseBitmap, 1.5, 0.6, 0.12);
			} else if (v.getId() == R.id.effect_sepia_blue) {
				filteredBitmap = filter.sepia(baseBitmap, 1.2, 0.87, 2.1);
			} else if (v.getId() == R.id.effect_smooth) {
				filteredBitmap = filter.smooth(baseBitmap);
			} else if (v.getId() == R.id.effect_sheding_green) {
				filteredBitmap = filter.shade(baseBitmap, Color.GREEN);
			} else if (v.getId() == R.id.effect_tint) {
				filteredBitmap = filter.tint(baseBitmap);
			}

			// An id that matches no branch leaves filteredBitmap null, and the slot view is then
			// given null.
			return filteredBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			// Closed only if still showing, because the user may already have cancelled it.
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}

			// Same slot mapping as the imports; with selectedSlot 0 the result goes nowhere.
			try {
				if (selectedSlot == 1) {
					imageView1.setImageBitmap(result);
				} else if (selectedSlot == 2) {
					imageView2.setImageBitmap(result);
				} else if (selectedSlot == 3) {
					imageView3.setImageBitmap(result);
				} else if (selectedSlot == 4) {
					imageView4.setImageBitmap(result);
				} else if (selectedSlot == 5) {
					imageView5.setImageBitmap(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shared by the four galleries, with mode naming the open one: 1 applies a frame and its
	 * colour, 2 adds a sticker layer, 3 sets a colour drawable and 4 sets a pattern drawable. Any
	 * other mode ignores the click.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mode == 1) {
			setFrameColor(position);
		} else if (mode == 2) {
			addLayer(BitmapFactory.decodeResource(getResources(), stickerIds[position]));
		} else if (mode == 3) {
			backgroundLayout.setBackgroundResource(colorIds[position]);
		} else if (mode == 4) {
			backgroundLayout.setBackgroundResource(patternIds[position]);
		}

	}

	/**
	 * Picks a random frame, applies it as a frame gallery click would, and vibrates. The detector
	 * is started only by the frame button.
	 */
	@Override
	public final void onShake() {
		// Returns 0 to 44, all within frameIds and the setFrameColor cases.
		int position = new Random().nextInt(frameIds.length);

		setFrameColor(position);

		// vibrate
		Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// A 100 ms vibration confirms that the shake was taken.
		vibe.vibrate(100);
	}

	/**
	 * Sets the frame drawable for the position, then a background colour paired with it. Every
	 * position from 0 to 44, the full range of frameIds, has its own case.
	 */
	private void setFrameColor(int position) {

		// Indexing frameIds comes first, so the colour cases below see the same position.
		findViewById(R.id.frameLayout).setBackgroundResource(frameIds[position]);

		switch (position) {
		case 0:// ---white---
			backgroundLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			break;

		case 1:// ----silver----
			backgroundLayout.setBackgroundColor(Color.parseColor("#7F7D72"));
			break;

		case 2:// ----silver1----
			backgroundLayout.setBackgroundColor(Color.parseColor("#E8E7E7"));
			break;

		case 3:// ------yellow
			backgroundLayout.setBackgroundColor(Color.parseColor("#EEF037"));
			break;

		case 4:// ---pink
			backgroundLayout.setBackgroundColor(Color.parseColor("#F70D65"));
			break;

		case 5:// brown1
			backgroundLayout.setBackgroundColor(Color.parseColor("#71401F"));
			break;

		case 6:// brown2
			backgroundLayout.setBackgroundColor(Color.parseColor("#633914"));
			break;

		case 7:// -black
			backgroundLayout.setBackgroundColor(Color.parseColor("#1C170C"));
			break;

		case 8:// -greenish
			backgroundLayout.setBackgroundColor(Color.parseColor("#42784C"));
			break;

		case 9:// --green1
			backgroundLayout.setBackgroundColor(Color.parseColor("#24D567"));
			break;

		case 10:
			backgroundLayout.setBackgroundColor(Color.parseColor("#3D4440"));
			break;

		case 11:// --pink
			backgroundLayout.setBackgroundColor(Color.parseColor("#C42087"));
			break;

		case 12:// ---blue
			backgroundLayout.setBackgroundColor(Color.parseColor("#484799"));
			break;

		case 13:// ---maroon
			backgroundLayout.setBackgroundColor(Color.parseColor("#8B2532"));
			break;

		case 14:// --maroon1
			backgroundLayout.setBackgroundColor(Color.parseColor("#572A25"));
			break;

		case 15:// --brownish1
			backgroundLayout.setBackgroundColor(Color.parseColor("#3E1D1C"));
			break;

		case 16:// ---blackish
			backgroundLayout.setBackgroundColor(Color.parseColor("#15170B"));
			break;

		case 17:// --brownish2
			backgroundLayout.setBackgroundColor(Color.parseColor("#200F12"));
			break;

		case 18:// --darkGrey
			backgroundLayout.setBackgroundColor(Color.parseColor("#707070"));
			break;

		case 19:// --woodish
			backgroundLayout.setBackgroundColor(Color.parseColor("#5D3920"));
			break;

		case 20:// --greenBlue
			backgroundLayout.setBackgroundColor(Color.parseColor("#288D84"));
			break;

		case 21:// -blackBlue
			backgroundLayout.setBackgroundColor(Color.parseColor("#0F0F1C"));
			break;

		case 22:// -purple
			backgroundLayout.setBackgroundColor(Color.parseColor("#3B303F"));
			break;

		case 23:// -blue
			backgroundLayout.setBackgroundColor(Color.parseColor("#273C52"));
			break;

		case 24:// -greenDarkish
			backgroundLayout.setBackgroundColor(Color.parseColor("#1A362A"));
			break;

		case 25:// --mixedGrey
			backgroundLayout.setBackgroundColor(Color.parseColor("#5B5958"));
			break;

		case 26:// --blue1
			backgroundLayout.setBackgroundColor(Color.parseColor("#1E1E63"));
			break;

		case 27:// -----brown-----
			backgroundLayout.setBackgroundColor(Color.parseColor("#5C4227"));
			break;

		case 28:// ----black1----
			backgroundLayout.setBackgroundColor(Color.parseColor("#181818"));
			break;

		case 29:// ----brown1----
			backgroundLayout.setBackgroundColor(Color.parseColor("#77411C"));
			break;

		case 30:// ---grey---
			backgroundLayout.setBackgroundColor(Color.parseColor("#6E6D6D"));
			break;

		case 31:// ---brown2---
			backgroundLayout.setBackgroundColor(Color.parseColor("#774A1C"));
			break;

		case 32:// ---grey1---
			backgroundLayout.setBackgroundColor(Color.parseColor("#514E4A"));
			break;

		case 33:
			backgroundLayout.setBackgroundColor(Color.parseColor("#282746"));
			break;

		case 34:// ---grey2---
			backgroundLayout.setBackgroundColor(Color.parseColor("#464549"));
			break;

		case 35:// ---brown3---
			backgroundLayout.setBackgroundColor(Color.parseColor("#2D291C"));
			break;

		case 36:// ---yellow2---
			backgroundLayout.setBackgroundColor(Color.parseColor("#EBF90A"));
			break;

		case 37:// ---red1---
			backgroundLayout.setBackgroundColor(Color.parseColor("#9D1A1A"));
			break;

		case 38:// ---red2---
			backgroundLayout.setBackgroundColor(Color.parseColor("#91160F"));
			break;

		case 39:// ---gold1---
			backgroundLayout.setBackgroundColor(Color.parseColor("#A87C20"));
			break;

		case 40:// ---gold2---
			backgroundLayout.setBackgroundColor(Color.parseColor("#E2A60F"));
			break;

		case 41:// ---white2---
			backgroundLayout.setBackgroundColor(Color.parseColor("#DAD7D7"));
			break;

		case 42:// ---deepRed---
			backgroundLayout.setBackgroundColor(Color.parseColor("#8E0101"));
			break;

		case 43:// ---maroonPink---
			backgroundLayout.setBackgroundColor(Color.parseColor("#E48798"));
			break;

		case 44:// ---deepBlue---
			backgroundLayout.setBackgroundColor(Color.parseColor("#1272B5"));
			break;

		}
	}

	/**
	 * Releases all six bitmaps. It is called only in onDestroy, once no view can draw them any
	 * more.
	 */
	private void recycleBitmaps() {
		baseBitmap.recycle();
		slotBitmap1.recycle();
		slotBitmap2.recycle();
		slotBitmap3.recycle();
		slotBitmap4.recycle();
		slotBitmap5.recycle();
	}

	/**
	 * Stops shake sensing when the screen leaves view; it restarts only when the frame button is
	 * pressed again, not in onResume.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (ShakeDetector.isActive()) {
			ShakeDetector.stop();
		}
	}

	/**
	 * Starts true. The first back press outside modes 2 and 5 sets it false and only counts and
	 * prompts; the next press sets it back and leaves.
	 */
	private boolean exitPending = true;

	/**
	 * In sticker modes 2 and 5, back returns to the main button bar instead of leaving the screen.
	 */
	@Override
	public void onBackPressed() {
		if (mode != 2 && mode != 5) {
			if (!exitPending) {
				this.exitPending = true;
				super.onBackPressed();
				adController.showAd();
			} else {
				this.exitPending = false;
				// Count, with a capital C, counts these first presses and is a different key from
				// the count used to number saves.
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				int Count = pref.getInt("Count", 0);
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("Count", ++Count);
				editor.commit();
				// The rate dialog appears unless the flage preference is true; in that case the
				// toast asks for a second press.
				boolean rateFlag = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("flage", false);
				if (Count % 1 == 0 && !rateFlag) {
					RateDialog rateDialog = new RateDialog(this);
					rateDialog.show();
				} else {
					Toast.makeText(getApplicationContext(), "Press again to exit", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// Same steps as the back button on the sticker bar: mode 0, panels reset, main bar
			// shown again.
			mode = 0;
			resetMenuButtons();
			findViewById(R.id.mainbtnLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.stickerbtnLayout).setVisibility(View.GONE);
			findViewById(R.id.mainbtnLayout).startAnimation(slideUpAnimation);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The ad view may be null, so it is resumed only when the container has one.
		if (adContainer.adView != null) {
			adContainer.adView.resume();
		}
		
	}

	@Override
	public void onPause() {
		// The ad view is paused before super.onPause, in the reverse order of onResume.
		if (adContainer.adView != null) {
			adContainer.adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The ad view is destroyed, shake sensing stopped and the bitmaps released before
		// super.onDestroy.
		if (adContainer.adView != null) {
			adContainer.adView.destroy();
		}
		
		
		if (ShakeDetector.isActive()) {
			ShakeDetector.stop();
		}

		recycleBitmaps();
		super.onDestroy();
	}
}
