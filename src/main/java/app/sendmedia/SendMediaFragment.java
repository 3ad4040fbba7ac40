package app.sendmedia;

import android.animation.Animator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.esafirm.imagepicker.helper.permission.Permission;
import com.esafirm.imagepicker.model.Image;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.enums.MediaType;
import ir.melvono.baham.enums.MediaTypes;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.CustomAttr;
import ir.melvono.baham.model.MessageAttrs;
import ir.melvono.baham.model.PhonePhoto;
import ir.melvono.baham.model.Poll;
import ir.melvono.baham.model.SendMessageModel;
import ir.melvono.baham.model.SuggestLocationResponse;
import ir.melvono.baham.model.VideoTrimInfo;
import ir.melvono.baham.model.mShareData;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.AreaGuide;
import ir.melvono.baham.tools.EmojiconEditText;
import ir.melvono.baham.tools.LayoutFactory;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.tools.MediaPickerBuilder;
import ir.melvono.baham.tools.crop.DisablerScrollView;
import ir.melvono.baham.tools.cropiwa.FullCropIwaView;
import ir.melvono.baham.tools.cropiwa.config.InitialPosition;
import ir.melvono.baham.tools.cropiwa.viewpager.SquareViewPager;
import ir.melvono.baham.tools.progress.CircularProgressBar;
import ir.melvono.baham.tools.ui.TopSwitchMenu;
import ir.melvono.baham.tools.videotrim.view.RangeSeekBarView;
import ir.melvono.baham.tools.videotrim.view.TimeLineView;
import ir.melvono.baham.ui.feed.send.SendMessageActivity;
import ir.melvono.baham.ui.imageeditor.ImageEditorActivity;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.tools.EmojiconTextView;
import ir.melvono.baham.util.emoji.popup.EmojiPopup;
import ir.melvono.baham.util.utils.AppFileUtils;
import ir.melvono.baham.util.utils.AppUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import cropper.CropAdapter;
import cropper.CropListener;

import crop.AspectRatio;
import crop.CropInput;

import config.OutputOptions;

import cropper.ImageCropper;

import app.permission.PermissionHelper;
import app.permission.RequestPermissionHelper;

import app.helpers.AppHelper;
import app.helpers.DataSourceFactory;
import app.helpers.Logger;

import app.api.ApiService;
import app.api.TextHolder;

import app.dialog.MessageDialog;

import poll.PollEditFragment;

import avatar.AvatarLoader;

import app.api.GsonHolder;

import videotrim.RangeSeekListener;
import videotrim.TrimCallbacks;

import kotlin.Unit;

/**
 * Fragment responsible for composing the media/share portion of a post.
 * <p>Controls photo selection, video trimming, cropping, location suggestions,
 * and message text entry.</p>
 */
public class SendMediaFragment extends Fragment
		implements ThumbnailAdapter.ThumbnailListener, PickerCallbacks.BackPressListener,
		TrimCallbacks {

	public static final String LOG_TAG = "e1";
	/**
	 * Index of the photo handed to the image editor by openPhotoEditor; the 43528 branch of
	 * onActivityResult reads it to know which list entry receives the edited file. Being static,
	 * it is shared by every instance of this fragment.
	 */
	public static int pendingPhotoIndex = 0;

	/**
	 * Character limit of the message; it sets the progress ring's maximum, the remaining-count
	 * label and the upper bound checked by updateSendButton.
	 */
	public final int MAX_LENGTH = 1000;

	/**
	 * Colour band last applied by updateCounterColors: 1 while more than 50 characters remain, 2
	 * for 0 to 50 remaining, 3 once over the limit. Starting at 1 means nothing is repainted until
	 * the count first drops to 50 or below.
	 */
	public int counterColorState = 1;
	/**
	 * Whether the thumbnail strip is shown or sliding in; updateAddButtonVisibility compares
	 * against it so each slide animation starts only when the wanted state changes, not on every
	 * keystroke.
	 */
	public boolean bottomBarVisible = true;

	public View rootView;
	public EmojiconEditText messageInput;
	public TextView charCountView;
	public CircularProgressBar charProgress;

	public View attachmentsPanel;
	public View locationRow;
	public TextView locationLabel;
	public View clearLocationButton;

	public View cameraButton, galleryButton, pollButton, postButton;
	public ImageView emojiButton, editButton, cropButton;

	public RecyclerView thumbnailList;
	public ThumbnailAdapter thumbnailAdapter;

	public TopSwitchMenu topMenu;
	public SquareViewPager photoPager;
	public View trimContainer;
	public ExoPlayer player;

	public RangeSeekBarView rangeSeekBar;
	public ConstraintLayout repostContainer;
	public View playerContainer;
	public PlayerView playerView;
	/**
	 * Start, end, total and trimmed length in milliseconds of the video in the preview;
	 * showVideoPlayer replaces it with a fresh object for every video, and the range-bar listener
	 * and position timer read it.
	 */
	public VideoTrimInfo trimInfo;
	public CropAdapter photoAdapter;
	public DisablerScrollView scrollContainer;
	/**
	 * Set by handleShareData for reposts; it keeps the thumbnail strip hidden in onSlideInStart
	 * and lets updateSendButton enable sending with text shorter than 4 characters.
	 */
	public boolean isRepost;
	public mShareData shareData;
	public RelativeLayout emojiPopupContainer;
	public EmojiPopup emojiPopup = null;
	public LoadingDialog progressDialog;

	/**
	 * Created at construction time for both location permissions together;
	 * requestLocationPermission launches it and routes the single combined result to
	 * onLocationPermissionResult.
	 */
	public RequestPermissionHelper permissionRequest =
			PermissionHelper.INSTANCE.createFragmentLauncher(
					this,
					new Permission[]{Permission.COARSE_LOCATION, Permission.FINE_LOCATION}
			);

	/**
	 * Last suggestion response from the server, kept so the location editor can be opened with it
	 * from the post-location button or when a pending request completes.
	 */
	public SuggestLocationResponse suggestLocations;
	/**
	 * Location attached to the post; set by setLocationInfo, cleared by the remove-location button
	 * and passed into buildSendModel, where null means no location.
	 */
	public SendMessageModel.LocationInfo locationInfo;
	public LocationManager locationManager;
	public LocationListener locationListener;
	/**
	 * Coordinates of the latest position as strings; they stay null until one arrives, which is
	 * how onClick and onResume decide whether a location still has to be obtained.
	 */
	public String latitude;
	public String longitude;
	/**
	 * Mirrors the attachment panel state; canSelect returns it, so selection is reported as
	 * allowed only while the panel is open.
	 */
	public boolean attachmentsOpen = false;

	public long playbackPosition = 0L;

	/**
	 * Stores the optional share data under the "SData" key; handleShareData reads it back once the
	 * views exist. A null argument leaves the bundle empty and the fragment opens with nothing
	 * prefilled.
	 */
	public static SendMediaFragment newInstance(mShareData sData) {
		Bundle bundle = new Bundle();
		SendMediaFragment fragment = new SendMediaFragment();
		if (sData != null) {bundle.putSerializable("SData", sData);}
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Request code 13 brings the camera result back to the matching branch of onActivityResult.
	 */
	private void openCameraPicker() {
		new MediaPickerBuilder(getActivity()).startPickerWithCamera(13);
	}

	/**
	 * Passes the photos already selected in the top menu as preselection; video entries are left
	 * out of it. The picker answers under request code 12.
	 */
	public final void openGalleryPicker() {
		ArrayList<Image> selectedImages = new ArrayList<>();
		for (PhonePhoto photo : getCurrentPhotos()) {
			if (!photo.isVideo()) {
				selectedImages.add(new Image(photo.getId(), photo.getAlbumName(), photo.getPhotoUri(), photo.getContentUri()));
			}
		}
		new MediaPickerBuilder(getActivity())
				.startPickerWithSelected(12, selectedImages);
	}

	public final void applyAttrToEditor(CustomAttr attr) {
		messageInput.insertCustomAttr(attr);
	}

	public final void requestLocationPermission() {
		// The callback receives one granted flag covering both location permissions.
		permissionRequest.requestPermissions(granted -> onLocationPermissionResult(granted));
	}

	/**
	 * Returns Unit because it serves as the Kotlin callback above. A grant continues into
	 * checkLocationAndFetch; a denial only shows an alert toast.
	 */
	public final Unit onLocationPermissionResult(Boolean granted) {
		if (granted) {
			checkLocationAndFetch();
		} else {
			mToast.ShowToast(getActivity(), ToastType.Alert, R.string.canot_read_perview_detail);
		}
		return Unit.INSTANCE;
	}

	/**
	 * Set when the post-location button is pressed before coordinates exist;
	 * onLocationSuggestionsReceived clears it and opens the location editor once suggestions
	 * arrive.
	 */
	public boolean sendLocationPending = false;

	/**
	 * With GPS off, a dialog offers to run the Play services settings check through
	 * onLocationSettingsDialogOk instead of asking for a position; with GPS on, a one-shot request
	 * starts at once.
	 */
	public final void checkLocationAndFetch() {
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			MessageDialog.newInstance()
					.setMessageRes(R.string.cannot_finde_location)
					.setNegativeText(getString(R.string.cancel))
					.setPositiveButton(R.string.okay, dialog -> onLocationSettingsDialogOk(dialog))
					.showDialog(getActivity().getSupportFragmentManager());
		} else {
			requestCurrentLocation();
		}
	}


	/**
	 * The title becomes the dialog message, and the dialog can be cancelled by the user while the
	 * position or suggestions are loading.
	 */
	public final void showProgressDialog(final String title) {
		Log.d("SendMessageStep1Pd", "showPd" + title);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(title);
		progressDialog.show();
	}

	/**
	 * Skipped once the fragment has no activity, so late location or network callbacks leave the
	 * dialog alone.
	 */
	public final void hideProgressDialog() {
		Log.d("SendMessageStep1Pd", "hidePd");
		if (getActivity() != null) {
			progressDialog.hide();
		}
	}

	/**
	 * Must run after onCreateView has set rootView. Order matters inside: the crop adapter and
	 * pager exist before the text watcher that reads photoAdapter, the emoji setup needs the
	 * buttons already found, and handleShareData runs last among the view steps because shared
	 * media is routed through onImageItemClick, which needs the top menu, pager and player view.
	 */
	private void initViews() {
		progressDialog = LoadingDialog.create(getActivity());

		attachmentsPanel = rootView.findViewById(R.id.rlAttach);
		cameraButton = rootView.findViewById(R.id.btnOpenCamera);
		galleryButton = rootView.findViewById(R.id.btnOpenGallery);
		pollButton = rootView.findViewById(R.id.btnOpenPorsline);
		postButton = rootView.findViewById(R.id.btnPostLocation);
		emojiButton = (ImageView) rootView.findViewById(R.id.btnEmoji);
		View btnOpenLocation = rootView.findViewById(R.id.btnOpenLocation);
		btnOpenLocation.setOnClickListener(this::onClick);
		locationRow = rootView.findViewById(R.id.llLocationCha);
		messageInput = rootView.findViewById(R.id.txtTimelineSendChat);
		locationLabel = rootView.findViewById(R.id.tvMyLocation);
		charCountView = rootView.findViewById(R.id.tvCharLeft);
		charProgress = rootView.findViewById(R.id.txtTimelineSendChatCharCountPro);
		clearLocationButton = rootView.findViewById(R.id.ivRemoveLocation);
		// The ring's scale equals MAX_LENGTH, so the progress values set by the text watcher map
		// directly to characters.
		charProgress.setProgressMax(MAX_LENGTH);
		scrollContainer = rootView.findViewById(R.id.contentContainer);
		emojiPopupContainer = rootView.findViewById(R.id.popupContainer);
		editButton = (ImageView) rootView.findViewById(R.id.btnEditImage);
		cropButton = (ImageView) rootView.findViewById(R.id.imgCrop);
		thumbnailList = (RecyclerView) rootView.findViewById(R.id.recycler_view);
		thumbnailList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		thumbnailAdapter = new ThumbnailAdapter(getActivity(), this);
		topMenu = (TopSwitchMenu) rootView.findViewById(R.id.ImageSwitch);
		// Any change of the top menu's state re-evaluates the thumbnail strip and the send button.
		topMenu.setStateChangeListener(this::onStateChanged);
		topMenu.setAdapterListener(this);
		repostContainer = (ConstraintLayout) rootView.findViewById(R.id.postTopLay);
		rangeSeekBar = rootView.findViewById(R.id.timeLineBar);

		View.OnClickListener listener = this::onClick;
		cameraButton.setOnClickListener(listener);
		galleryButton.setOnClickListener(listener);
		pollButton.setOnClickListener(listener);
		postButton.setOnClickListener(listener);
		emojiButton.setOnClickListener(listener);
		clearLocationButton.setOnClickListener(listener);

		photoPager = (SquareViewPager) rootView.findViewById(R.id.viewPager);
		// The edit callback only logs; editing starts from editButton in setupListeners.
		photoAdapter = new CropAdapter(requireActivity(), new CropListener() {
			@Override
			public void onEditClicked(PhonePhoto item) {
				Log.d("TAGCROPER", "OnEditClicked: " + item);
			}
		});

		ImageView ivNext = (ImageView) rootView.findViewById(R.id.ivNext);
		ivNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ViewPager clamps the requested item to the page range, so next on the last page
				// or previous on the first page does nothing.
				photoPager.setCurrentItem(photoPager.getCurrentItem() + 1);
			}
		});
		ImageView ivPrev = (ImageView) rootView.findViewById(R.id.ivPrev);
		ivPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoPager.setCurrentItem(photoPager.getCurrentItem() - 1);
			}
		});
		photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Arrows are hidden at the ends: with 3 photos, page 0 hides previous and page 2
				// hides next.
				if (position == 0) {
					ivPrev.setVisibility(View.GONE);
				} else {
					ivPrev.setVisibility(View.VISIBLE);
				}
				if (position == getCurrentPhotos().size() - 1) {
					ivNext.setVisibility(View.GONE);
				} else {
					ivNext.setVisibility(View.VISIBLE);
				}
				// Selecting a page also selects that photo in the top menu; passing false keeps
				// onImageItemClick from rebuilding the pager through showPhotoPanel.
				onImageItemClick(getCurrentPhotos().get(position), false);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		photoPager.setAdapter(photoAdapter);
		// Keeps up to 10 pages on either side of the current one attached, so crop views looked up
		// by tag stay in the hierarchy for selections of that size.
		photoPager.setOffscreenPageLimit(10);
		// The fake drag is started and not ended; while it is active ViewPager consumes real touch
		// drags, so pages change through the arrows and the top menu selection instead of swipes.
		photoPager.beginFakeDrag();

		trimContainer = rootView.findViewById(R.id.layoutTrimVideo);

		setupEmojiEditText();
		setupEmojiPopup();
		updateSendButton();

		messageInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: 1012 characters give remaining -12, the ring is capped at 1000 and the
				// label shows -12.
				int remaining = MAX_LENGTH - s.length();
				charProgress.setProgress(Math.min(MAX_LENGTH, s.length()));
				charCountView.setText(String.valueOf(remaining));
				updateCounterColors(remaining);
				updateAddButtonVisibility();
				// With any photo in the pager the input is capped at a third of the screen height,
				// so a 2400 px tall screen gives 792 px; without photos its height is unbounded.
				if (!photoAdapter.getItems().isEmpty()) {
					int maxHeightInPixels = (int) (getResources().getSystem().getDisplayMetrics().heightPixels * 0.33); // 33% of screen height
					messageInput.setMaxHeight(maxHeightInPixels);
				} else {
					messageInput.setMaxHeight(Integer.MAX_VALUE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text that AppHelper.hasVisibleText rejects is cleared completely; clearing fires
				// this watcher again with empty text, which then updates the counter and strip.
				if (!AppHelper.hasVisibleText(messageInput.getText().toString())) {
					messageInput.getText().clear();
				}
			}
		});
		// Initial label for an empty input: all 1000 characters remain.
		charCountView.setText(String.valueOf(MAX_LENGTH));

		setupVideoPlayerView();

		if (getActivity() != null) {
			locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		}
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// Updates start at view creation only when both permissions are already granted and GPS is
		// on; otherwise a position is requested on demand from the post-location button.
		boolean hasCoarsePermission = PermissionHelper.INSTANCE.hasAllPermissions(getActivity(), new Permission[]{Permission.COARSE_LOCATION, Permission.FINE_LOCATION});

		if (hasCoarsePermission && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			startLocationUpdates();
		}

		handleShareData();

		setupListeners();
	}

	public boolean isFirstLocation = true;

	/**
	 * Registers one listener with the GPS and network providers, each with no minimum time and a 1
	 * m minimum distance. The first position of this fragment loads suggestions, later ones only
	 * close the progress dialog, and any position unregisters the listener, so each start yields a
	 * single reading.
	 */
	public final void startLocationUpdates() {
		try {
			if (getActivity() != null &&
					PermissionHelper.INSTANCE.hasAllPermissions(getActivity(), new Permission[]{Permission.COARSE_LOCATION, Permission.FINE_LOCATION}) &&
					locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

				// An existing listener is reused, so repeated starts do not create a second
				// listener object.
				if (locationListener == null) {
					locationListener = new LocationListener() {
						@Override
						public void onLocationChanged(Location location) {
							if (getActivity() != null) {
								if (location != null) {
									latitude = String.valueOf(location.getLatitude());
									longitude = String.valueOf(location.getLongitude());
									// Only the first position delivered here triggers a suggestion
									// request; onLocationReceived requests suggestions on its own
									// path.
									if (isFirstLocation) {
										isFirstLocation = false;
										fetchLocationSuggestions();
									} else {
										hideProgressDialog();
									}
									// Unregisters from both providers after one reading and drops
									// the manager reference.
									stopLocationUpdates();
								}
							}
						}

						@Override
						public void onStatusChanged(String provider, int status, Bundle extras) {
						}

						@Override
						public void onProviderEnabled(String provider) {
						}

						@Override
						public void onProviderDisabled(String provider) {
							// Closes any waiting dialog when a provider is switched off during a
							// request.
							hideProgressDialog();
						}
					};
				}

				// Each provider is registered only if the device reports it; with neither present
				// this path delivers no position.
				if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 1f, locationListener);
				}

				if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 1f, locationListener);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The removal sits in a try because the manager or listener may already be null. Clearing both
	 * means the manager has to be obtained again, as initViews does, before updates can restart.
	 */
	public void stopLocationUpdates() {
		try {locationManager.removeUpdates(locationListener);} catch (Exception ignored) {}
		locationListener = null;
		locationManager = null;
	}


	/**
	 * One-shot high-accuracy request through the fused provider, shown behind a progress dialog;
	 * only success is handled, and a null result falls back to LocationManager updates in
	 * onLocationReceived.
	 */
	public final void requestCurrentLocation() {
		// Show progress indicator
		showProgressDialog(getResources().getString(R.string.checking_position));
		FusedLocationProviderClient locationClient =
				LocationServices.getFusedLocationProviderClient(requireContext());
		CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();
		locationClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, cancellationTokenSource.getToken())
				.addOnSuccessListener(location -> onLocationReceived(location));
	}

	/**
	 * Asks Play services whether the current settings allow a high-accuracy request with a 10 s
	 * interval and 5 s fastest interval; success retries the position request, failure may open
	 * the system resolution dialog.
	 */
	public void requestLocationSettings() {
		LocationRequest locationRequest = LocationRequest.create()
				.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
				.setInterval(10_000)
				.setFastestInterval(5_000);
		LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder()
				.addLocationRequest(locationRequest)
				.build();

		LocationServices.getSettingsClient(requireActivity())
				.checkLocationSettings(settingsRequest)
				.addOnSuccessListener(settingsResponse -> onLocationSettingsOk(settingsResponse))
				.addOnFailureListener(exception -> onLocationSettingsError(exception));
	}

	public final void toggleEmojiPopup() {emojiPopup.show(messageInput, emojiButton);}

	/**
	 * Configures the custom input: the delegate forwards emoji keyboard dismissal back to the
	 * input, the window's decor view is handed to it, and the colours for text, links, hints,
	 * cursor and handles come from the theme resources.
	 */
	public final void setupEmojiEditText() {
		// setFallbackLineSpacing exists only from API 28; turning it off stops glyphs from
		// fallback fonts from enlarging the line height.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
			messageInput.setFallbackLineSpacing(false);
		}

		messageInput.setDelegate(() -> onEmojiKeyboardDismiss());
		messageInput.setIncludeFontPadding(false);
		messageInput.setWindowView(getActivity().getWindow().getDecorView());

		// Flags are ORed into the existing input type, so the type set in the layout is kept and
		// multi-line and sentence capitalisation are added.
		messageInput.setInputType(messageInput.getInputType()
				| android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE
				| android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

		// The dimension is read in pixels and applied as pixels, so it is not scaled a second time
		// as sp.
		messageInput.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				Application.getInstance().getResources().getDimension(R.dimen.MessageTextSize)
		);
		messageInput.setEmojiconSize(22);
		messageInput.setGravity(Gravity.BOTTOM);
		// This value is applied as top padding, since setPadding takes left, top, right, bottom;
		// left and right padding are zero.
		int horizontalPadding = AppUtils2.getInstance().dp(11.0F);
		int bottomPadding = AppUtils2.getInstance().dp(12.0F);
		messageInput.setPadding(0, horizontalPadding, 0, bottomPadding);
		messageInput.setBackgroundDrawable(null);
		messageInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_primary));
		messageInput.setLinkTextColor(ContextCompat.getColor(getActivity(), R.color.icon_accent));
		messageInput.setHighlightColor(ContextCompat.getColor(getActivity(), R.color.accent_alpha));
		messageInput.setHintColor(ContextCompat.getColor(getActivity(), R.color.hint_primary));
		messageInput.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.hint_primary));
		messageInput.setCursorColor(ContextCompat.getColor(getActivity(), R.color.icon_accent));
		messageInput.setHandlesColor(ContextCompat.getColor(getActivity(), R.color.icon_accent));
	}

	/**
	 * One touch listener is shared by most controls: while the emoji panel is hidden behind the
	 * soft keyboard, an ACTION_DOWN on any of them refocuses the editor through the popup and
	 * consumes the touch, so that tap does not also trigger the control.
	 */
	public final void setupEmojiPopup() {
		emojiPopup = new EmojiPopup(emojiPopupContainer, requireContext(), null, true);
		View.OnTouchListener emojiTouchDismiss = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN && emojiPopup.isHiddenByKeyboard()) {
					emojiPopup.onEditorFocus(messageInput, true);
					return true;
				}
				return false;
			}
		};
		rootView.findViewById(R.id.fllEmoji).setOnTouchListener(emojiTouchDismiss);
		rootView.findViewById(R.id.txtClearText).setOnTouchListener(emojiTouchDismiss);
		cameraButton.setOnTouchListener(emojiTouchDismiss);
		galleryButton.setOnTouchListener(emojiTouchDismiss);
		pollButton.setOnTouchListener(emojiTouchDismiss);
		rootView.findViewById(R.id.btnOpenLocation).setOnTouchListener(emojiTouchDismiss);
		charProgress.setOnTouchListener(emojiTouchDismiss);
		charCountView.setOnTouchListener(emojiTouchDismiss);
		rootView.findViewById(R.id.broadcastAdvice).setOnTouchListener(emojiTouchDismiss);
		postButton.setOnTouchListener(emojiTouchDismiss);
		emojiButton.setOnTouchListener(emojiTouchDismiss);
		messageInput.setOnTouchListener(emojiTouchDismiss);
		thumbnailList.setOnTouchListener(emojiTouchDismiss);
		// When the popup closes, the emoji button returns to the smile icon.
		emojiPopup.setDismissListener(() -> resetEmojiIcon());
		emojiPopup.setCallback(new AttrInputListener(this));
		// The popup's category-click hook is wired to sendBackspace.
		emojiPopup.setCatClickListener(v -> sendBackspace(v));
		emojiPopup.addViewPadding(rootView.findViewById(R.id.fllEmoji));
	}
	public final void resetEmojiIcon() {setIconResource(emojiButton, R.drawable.ic_emoji_smile);}
	private void setIconResource(ImageView view, int resId) {view.setImageResource(resId);}
	/**
	 * Dispatches a synthetic DEL key-down with soft-keyboard flags, which the input handles like
	 * one backspace press; no key-up is sent.
	 */
	public final void sendBackspace(View v) {
		KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
		messageInput.dispatchKeyEvent(event);
	}

	/**
	 * The player view's height is set to the display width. Tapping the repost container toggles
	 * playback.
	 */
	public final void setupVideoPlayerView() {
		playerContainer = rootView.findViewById(R.id.content_frame);
		playerView = (PlayerView) rootView.findViewById(R.id.video_view);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerView.getLayoutParams();
		params.height = AppUtils2.getInstance().displaySize.x;
		playerView.setLayoutParams(params);
		repostContainer.setOnClickListener(this::togglePlayback);
	}

	/**
	 * Edit opens the image editor for the top menu's selected photo; crop switches that photo's
	 * crop frame. Example: a photo whose flag is true gets a 3:4 frame at scale 0.7 and the flag
	 * flips to false; the next press gives a 3:3 frame at scale 1 and flips it back.
	 */
	public final void setupListeners() {
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPhotoEditor(getCurrentPhotos().get(getSelectedItem()), getSelectedItem());
			}
		});
		cropButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhonePhoto w = photoAdapter.getItems().get(getSelectedItem());
				if (w.isAspectRatio()) {
					w.getCropIwaView().cropConfig().setAspectRatio(new AspectRatio(3, 4)).applyChanges();
					w.getCropIwaView().configureImage().setScale(0.7f).setImageInitialPosition(InitialPosition.CENTER_INSIDE).setMaxScale(5.0f).apply();
				} else {
					w.getCropIwaView().cropConfig().setAspectRatio(new AspectRatio(3, 3)).applyChanges();
					w.getCropIwaView().configureImage().setScale(1f).setImageInitialPosition(InitialPosition.CENTER_INSIDE).setMaxScale(5.0f).apply();
				}
				w.setAspectRatio(!w.isAspectRatio());
			}
		});
		// The scroll container intercepts a touch only to refocus the editor while the emoji panel
		// sits behind the keyboard, consuming that one touch.
		scrollContainer.setInterceptTouch(new DisablerScrollView.InterceptTouchListener() {
			@Override
			public boolean onInterceptTouch() {
				if (emojiPopup != null && emojiPopup.isHiddenByKeyboard()) {
					emojiPopup.onEditorFocus(messageInput, true);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Sets the local flag, forwards it to the host activity when the cast and call succeed (any
	 * exception is swallowed) and shows or hides the panel.
	 */
	private void setAttachmentsOpen(boolean open) {
		attachmentsOpen = open;
		try {
			((SendMessageActivity) getActivity()).setAttachmentsOpen(open);
		} catch (Exception e) {
		}

		attachmentsPanel.setVisibility(open ? View.VISIBLE : View.GONE);
	}

	public VideoTrimInfo getVideoTrimInfo() {
		return trimInfo;
	}

	public void onRefresh() {}

	/**
	 * Videos are ignored. A photo is copied into the cache and the editor starts with request code
	 * 43528; the index is kept in pendingPhotoIndex so the result is written back to the same list
	 * entry.
	 */
	public final void openPhotoEditor(PhonePhoto photo, int index) {
		pendingPhotoIndex = index;
		if (!photo.isVideo()) {
			String imagePath = AppUtils2.getFileUtils().copyToCache(getActivity(), photo.getContentUri());
			ImageEditorActivity.start(getActivity(), imagePath, 43528, 11);
		}
	}

	/**
	 * Switches to photo mode: releases the player, shows the pager and rebinds it to the top
	 * menu's current list, then rebuilds crop views after layout. With one or no photos both
	 * arrows are hidden.
	 */
	public final void showPhotoPanel() {
		releasePlayer();
		topMenu.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.photoContainer).setVisibility(View.VISIBLE);
		trimContainer.setVisibility(View.GONE);
		photoAdapter.setItems(topMenu.getAdapter().getPhotoList());
		refreshCropViews();
		if (topMenu.getAdapter().getPhotoList().size() <= 1) {
			rootView.findViewById(R.id.ivNext).setVisibility(View.GONE);
			rootView.findViewById(R.id.ivPrev).setVisibility(View.GONE);
		}
	}

	@Override
	public void onPhotoSelected(PhonePhoto photo, int position, boolean isProgress) {
		if (getActivity() == null) {return;}
		if (photo.isVideo()) {
			setAttachmentsOpen(false);
			showVideoPlayer(photo);
		} else {
			try {
				photoPager.setCurrentItem(position);
				topMenu.setTitleWithAnimation(AppUtils2.getNumberFormatter().localizeDigits(String.format("%s/%s", topMenu.getAdapter().getItemCount(), position + 1)));
			} catch (Exception e) {
			}
		}
	}

	public boolean isRunning = false;
	/**
	 * The range bar that already carries this fragment's seek listener; comparing it with
	 * rangeSeekBar keeps repeated showVideoPlayer calls from adding another listener.
	 */
	private RangeSeekBarView seekListenerBar;

	/**
	 * Resets trim state first, so the next STATE_READY runs initTrimRange from scratch and the
	 * first play seeks to the trim start. An earlier player is released before a new one is built,
	 * since only one is kept in player. The new player is prepared paused; only togglePlayback
	 * sets it playing.
	 */
	public final void showVideoPlayer(PhonePhoto video) {
		trimInitialized = false;
		seekToStartOnPlay = true;
		trimInfo = new VideoTrimInfo();
		if (getActivity() == null || !isAdded()) return;
		hidePlayerPanel();
		if (topMenu.getVisibility() != View.VISIBLE) topMenu.setVisibility(View.VISIBLE);
		if (player != null) {
			player.release();
			player = null;
		}

		playerContainer.setVisibility(View.VISIBLE);
		final View loadingView = rootView.findViewById(R.id.loadingView);
		// The change is posted to the view's queue; hideLoadingView posts the opposite change when
		// onThumbnailsLoaded fires.
		loadingView.post(() -> {loadingView.setVisibility(View.VISIBLE);});
		((TimeLineView) rootView.findViewById(R.id.timeLineView)).setVideo(video.getContentUri(), this);
		// One listener per bar; it reads the current player and trimInfo fields.
		if (seekListenerBar != rangeSeekBar) {
		seekListenerBar = rangeSeekBar;
		rangeSeekBar.addListener(new RangeSeekListener() {
			@Override
			public void onCreate(RangeSeekBarView rangeSeekBarView, int thumb, float value) {}

			@Override
			public void onSeekStop(RangeSeekBarView rangeSeekBarView, int thumb, float value) {}

			@Override
			public void onSeekStart(RangeSeekBarView rangeSeekBarView, int thumb, float value) {
				// Dragging either thumb pauses the preview.
				if (player != null) {
					player.setPlayWhenReady(false);
				}
			}

			@Override
			public void onSeek(RangeSeekBarView rangeSeekBarView, int thumb, float value) {
				// Thumb values are percentages of the duration. Example: 60000 ms with the left
				// thumb at 25 gives start 15000 ms and a seek there; the right thumb at 75 gives
				// end 45000 ms, so the trimmed length becomes 30000 ms.
				if (thumb == RangeSeekBarView.ThumbType.LEFT.getIndex()) {
					trimInfo.setStartPosition((long) (trimInfo.getDuration() * value / 100.0F));
					if (player != null) {
						player.seekTo(trimInfo.getStartPosition());
					}
				} else if (thumb == RangeSeekBarView.ThumbType.RIGHT.getIndex()) {
					trimInfo.setEndPosition((long) (trimInfo.getDuration() * value / 100.0F));
				}
				updateTrimLabels(trimInfo.getStartPosition(), trimInfo.getEndPosition());
				trimInfo.setTimeVideo(trimInfo.getEndPosition() - trimInfo.getStartPosition());
				updateTimeLabel(trimInfo.getTimeVideo());
			}
		});
		}


		// Built fresh for each video and prepared with playWhenReady false; the player view shows
		// it from here on.
		player = new ExoPlayer.Builder(getActivity()).build();
		DataSourceFactory dataSourceFactory = new DataSourceFactory();
		MediaItem mediaItem = new MediaItem.Builder().setUri(video.getContentUri()).build();
		ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);

		player.prepare(mediaSource, false, false);
		player.setPlayWhenReady(false);
		playerView.setPlayer(player);

		// On READY the duration is recorded and, once per video, the trim range is set; the trim
		// controls are hidden while playing and shown when paused, ended or idle, and the position
		// timer runs only while playing.
		player.addListener(new Player.Listener() {

			@Override
			public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
				if (playbackState == Player.STATE_READY) {
					// The duration is known only once the player is ready, which is why trim setup
					// waits for this state.
					trimInfo.setDuration(player.getDuration());

					updateTrimLabels(trimInfo.getStartPosition(), trimInfo.getEndPosition());
					updateTimeLabel(trimInfo.getEndPosition() - trimInfo.getStartPosition());
					initTrimRange();
					trimContainer.setVisibility(playWhenReady ? View.GONE : View.VISIBLE);
					// The position timer enforces the trim end while playing.
					if (playWhenReady) startPositionTimer(true);

				} else if (playbackState == Player.STATE_ENDED) {
					startPositionTimer(false);
					trimContainer.setVisibility(View.VISIBLE);
					startPositionTimer(false);
				} else if (playbackState == Player.STATE_IDLE) {
					trimContainer.setVisibility(View.VISIBLE);
					startPositionTimer(false);
				}
			}

			@Override
			public void onPlayerError(PlaybackException error) {
				if (isAdded()) {
					mToast.ShowToast(getActivity(), ToastType.Alert, getString(R.string.broadcast_default_error));
				}
			}
		});
	}

	/**
	 * Hides the video area and frees the player; repeated calls only hide the view again, because
	 * player is null after the first.
	 */
	public final void releasePlayer() {
		playerContainer.setVisibility(View.GONE);
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/**
	 * The position timer is stopped even when nothing was playing.
	 */
	public void pausePlayback() {
		if (player != null && player.isPlaying()) {
			player.setPlayWhenReady(false);
		}
		startPositionTimer(false);
	}

	/**
	 * True when the next play must start from the trim start: set for every new video and when the
	 * timer stops playback at the trim end; togglePlayback clears it when it seeks.
	 */
	public boolean seekToStartOnPlay = true;

	/**
	 * Acts only while a player exists and the player view is visible. Playing after the trim end
	 * or the media end seeks back to the trim start first; otherwise playback resumes where it
	 * paused. The top menu is set to state 0 on every toggle.
	 */
	public final void togglePlayback(View v) {
		if (player != null && playerView.getVisibility() == View.VISIBLE) {
			if (player.isPlaying()) {
				player.setPlayWhenReady(false);
			} else {
				if (seekToStartOnPlay || player.getPlaybackState() == Player.STATE_ENDED) {
					seekToStartOnPlay = false;
					player.seekTo(trimInfo.getStartPosition());
				}
				player.setPlayWhenReady(true);
			}
			topMenu.changeState(0, false);
		}
	}

	/**
	 * Resets the top menu to state 0 and hides the photo pager and trim controls; the video area
	 * itself is hidden by releasePlayer.
	 */
	public final void hidePlayerPanel() {
		topMenu.setState(0);
		rootView.findViewById(R.id.photoContainer).setVisibility(View.GONE);
		trimContainer.setVisibility(View.GONE);
	}

	/**
	 * Example: the 951st character leaves 49, so the band switches from 1 to 2 and ring and label
	 * take the warning colours; the 1001st leaves -1 and switches to 3. The band check keeps
	 * colours from being set again on each keystroke within a band.
	 */
	public final void updateCounterColors(int remaining) {
		if (getActivity() != null) {
			if (remaining > 50 && counterColorState != 1) {
				counterColorState = 1;
				charProgress.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.counter_safe_bg));
				charProgress.setProgressBarColor(ContextCompat.getColor(getActivity(), R.color.counter_safe_progress));
				charCountView.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_primary));
			} else if (remaining >= 0 && remaining <= 50 && counterColorState != 2) {
				counterColorState = 2;
				charProgress.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.counter_warning_bg));
				charProgress.setProgressBarColor(ContextCompat.getColor(getActivity(), R.color.counter_warning_progress));
				charCountView.setTextColor(ContextCompat.getColor(getActivity(), R.color.counter_warning_progress));
			} else if (remaining < 0 && counterColorState != 3) {
				counterColorState = 3;
				charProgress.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.counter_error_bg));
				charProgress.setProgressBarColor(ContextCompat.getColor(getActivity(), R.color.counter_error_progress));
				charCountView.setTextColor(ContextCompat.getColor(getActivity(), R.color.counter_error_progress));
			}
		}
	}

	/**
	 * The strip should show only when the input is empty, fewer than 10 items are selected, none
	 * is a video and the top menu is in state 0. Example: typing one character while the strip
	 * shows flips bottomBarVisible to false and starts a 300 ms slide-down. The send button is
	 * re-evaluated on every call.
	 */
	public final void updateAddButtonVisibility() {
		if (!isAdded() || thumbnailList == null) return;

		boolean hasVideo = false;

		for (PhonePhoto photo : getCurrentPhotos()) {
			if (photo.isVideo()) {
				hasVideo = true;
				break;
			}
		}

		// Conditions under which thumbnails should show
		boolean noText = messageInput.getText().toString().length() <= 0;
		boolean canAddPhotos = getCurrentPhotos().size() < 10;
		boolean notVideoMode = !hasVideo;
		boolean topMenuClosed = topMenu.getState() == 0;

		boolean shouldShow = noText && canAddPhotos && notVideoMode && topMenuClosed;

		// Visibility itself changes in the animation callbacks: visible when the slide-in starts,
		// gone when the slide-out ends.
		if (shouldShow && !bottomBarVisible) {
			bottomBarVisible = true;
			YoYo.with(Techniques.SlideInUp)
					.duration(300)
					.repeat(0)
					.onStart(this::onSlideInStart)
					.playOn(thumbnailList);
		}

		else if (!shouldShow && bottomBarVisible) {
			bottomBarVisible = false;
			YoYo.with(Techniques.SlideOutDown)
					.duration(300)
					.repeat(0)
					.onEnd(this::onSlideOutEnd)
					.playOn(thumbnailList);
		}

		updateSendButton();
	}

	/**
	 * Returns -1 when the top menu throws, for example after onDestroy set it to null.
	 */
	public final int getSelectedItem() {
		try {
			return topMenu.getSelectedItem();
		} catch (Exception e) {
			return -1;
		}
	}

	public final void updateTrimLabels(long start, long end) {
		((TextView) rootView.findViewById(R.id.startDuration)).setText(AppUtils2.getNumberFormatter().localizeDigits(formatTime(start)));
		((TextView) rootView.findViewById(R.id.endDuration)).setText(AppUtils2.getNumberFormatter().localizeDigits(formatTime(end)));
	}

	public final void updateTimeLabel(long duration) {((TextView) rootView.findViewById(R.id.timeLayout)).setText(AppUtils2.getNumberFormatter().localizeDigits(formatTime(duration)));}

	/**
	 * Truncates to whole seconds. Example: 3725000 ms gives 1 h, 2 min, 5 s and "1:02:05 "; 65000
	 * ms gives "01:05 ". Both patterns end with a space.
	 */
	public final String formatTime(long duration) {
		long totalSeconds = duration / 1000;
		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;

		StringBuilder timeBuilder = new StringBuilder();
		Formatter formatter = new Formatter();

		if (hours > 0) {
			timeBuilder = new StringBuilder(formatter.format("%d:%02d:%02d ", hours, minutes, seconds).toString());
		} else {
			timeBuilder = new StringBuilder(formatter.format("%02d:%02d ", minutes, seconds).toString());
		}

		return timeBuilder.toString();
	}

	/**
	 * Runs once per video, guarded by trimInitialized, which showVideoPlayer clears: thumbs go to
	 * 0 and 100 percent, the player seeks to 0 and the trimmed length becomes the whole duration.
	 * setMinWidth receives 3000 divided by the duration in ms, so a 60000 ms video passes 0.05.
	 */
	public final void initTrimRange() {
		if (!trimInitialized) {
			trimInitialized = true;
			long duration = trimInfo.getDuration();
			trimInfo.setStartPosition(0);
			trimInfo.setEndPosition(duration);
			rangeSeekBar.setThumbValue(0, trimInfo.getStartPosition() * 100.0F / trimInfo.getDuration());
			rangeSeekBar.setThumbValue(1, trimInfo.getEndPosition() * 100.0F / trimInfo.getDuration());
			if (player != null) {player.seekTo(trimInfo.getStartPosition());}
			trimInfo.setTimeVideo(trimInfo.getDuration());
			rangeSeekBar.refreshThumbs();
			rangeSeekBar.setMinWidth(3000f / duration);
		}
	}

	@Override
	public void onSelectionChanged(int index, int thumbnailRes) {
		if (index > -1) {
			onImageItemClick(getCurrentPhotos().get(index), true);
			Log.d("TAGCROP", "run: -_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_" + photoPager.getChildCount());
			Log.d("TAGCROP", "run: -_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_-_" + getCurrentPhotos().size());
		} else {
			releasePlayer();
			hidePlayerPanel();
			if (topMenu.getVisibility() != View.GONE) {topMenu.setVisibility(View.GONE);}
			photoAdapter.notifyDataSetChanged();
		}

		updateAddButtonVisibility();
		Log.d("TAGCROP", "onImageSelectedCanceled: +" + photoPager.getChildCount());
	}

	/**
	 * Shows or hides the attached poll preview.
	 *
	 * @param poll the poll to show, or null to dismiss.
	 */
	public void showPoll(Poll poll) {
		// The emoji button is hidden while a poll is shown; INVISIBLE keeps its space in the
		// layout.
		if (poll != null) {
			emojiButton.setVisibility(View.INVISIBLE);
		} else {
			emojiButton.setVisibility(View.VISIBLE);
		}

		try {
			if (getActivity() != null) {
				// The poll container belongs to the activity's layout, not to this fragment's
				// view; it is emptied first, so at most one preview is shown.
				FrameLayout pollContainer = (FrameLayout) getActivity().findViewById(R.id.pollContainer);
				pollContainer.removeAllViews();
				if (poll == null) {
					messageInput.setVisibility(View.VISIBLE);
					return;
				}
				// A poll replaces the text: the input is hidden and emptied, so buildSendModel
				// picks up empty text next to the poll.
				messageInput.setVisibility(View.GONE);
				messageInput.setText("");
				RelativeLayout voteLayout = PollEditFragment.Companion.createPollPreview(getActivity(), poll);
				if (voteLayout != null) {
					// Edit poll button
					ImageView removeBtn = new ImageView(getActivity());
					removeBtn.setLayoutParams(LayoutFactory.createRelative(29, 29, 8, 8, 8, 0, RelativeLayout.ALIGN_PARENT_LEFT));
					int pad = AppUtils2.getInstance().dp(6.0F);
					removeBtn.setPadding(pad, pad, pad, pad);
					ImageViewCompat.setImageTintList(removeBtn, ContextCompat.getColorStateList(getActivity(), R.color.icon_accent));
					removeBtn.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_clear_item));
					// onRemoveClick forwards to the btnOpenLocation case of onClick, which opens
					// the activity's poll editor.
					removeBtn.setOnClickListener(v -> onRemoveClick(v));
					voteLayout.addView(removeBtn);

					// Remove poll button
					ImageView addRemoved = new ImageView(getActivity());
					addRemoved.setLayoutParams(LayoutFactory.createRelative(34, 34, 8, 8, 8, 0, RelativeLayout.ALIGN_PARENT_RIGHT));
					addRemoved.setPadding(pad, pad, pad, pad);
					ImageViewCompat.setImageTintList(addRemoved, ContextCompat.getColorStateList(getActivity(), R.color.icon_accent));
					addRemoved.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_redx));
					// onPollCleared drops the activity's poll and calls showPoll(null), which
					// brings the text input back.
					addRemoved.setOnClickListener(v -> onPollCleared(v));
					View pbVotes = voteLayout.findViewById(R.id.pbVotes);
					pbVotes.setVisibility(View.GONE);
					voteLayout.addView(addRemoved);
					pollContainer.addView(voteLayout);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * MediaStore is queried off the main thread; loadDeviceMedia posts its result back with
	 * runOnUiThread.
	 */
	public final void startPhotoLoading() {
		new Thread(() -> loadDeviceMedia()).start();
	}

	/**
	 * Reads up to 20 of the most recently added images and videos, builds a PhonePhoto for each
	 * and frames them with two action entries: type 12 first, which opens the camera picker, and
	 * type 11 last, which opens the gallery picker. When no media is found nothing is posted and
	 * the strip keeps no adapter.
	 */
	public final void loadDeviceMedia() {
		if (getActivity() == null) {return;}
		Uri external = MediaStore.Files.getContentUri("external");
		ArrayList<PhonePhoto> phonePhotos = new ArrayList<PhonePhoto>();
		String[] projection = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Images.ImageColumns.TITLE};
		try {
			Cursor cursor = null;
			if (getActivity() != null && external != null) {
				// From API 26 the limit and sort go into a query Bundle; older releases take the
				// limit appended to the sort-order string.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
					Bundle queryArgs = new Bundle();
					// SQL WHERE clause
					queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION,
							MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE +
									" OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
					// Sort by MediaStore.Files.FileColumns.DATE_ADDED in descending order
					queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Files.FileColumns.DATE_ADDED});
					queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
					queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 20);
					cursor = getActivity().getContentResolver().query(external, projection, queryArgs, null);
				} else {
					String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC LIMIT 20";
					cursor = getActivity().getContentResolver().query(external, projection, MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE +
							" OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, null, sortOrder);
				}
			}
			if (cursor != null) {
				// The cursor is closed even when a row fails to parse; that failure still drops
				// the whole list through the outer catch.
				try {
				if (cursor.moveToFirst()) {
					do {
						PhonePhoto photo = new PhonePhoto();
						photo.setAlbumName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE)));
						photo.setPhotoUri(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)));
						photo.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))));
						int type = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE));
						// Images get a content URI under the image collection and video time -1;
						// videos get one under the video collection, their duration in ms and a
						// thumbnail, both read synchronously on this background thread.
						if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
							photo.setContentUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))));
							photo.setVideoTime(-1);
						} else if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
							Uri videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)));
							photo.setContentUri(videoUri);
							photo.setVideoTime(readVideoDuration(videoUri));
							photo.setScreenShot(AppUtils2.getFileUtils().getVideoThumbnail(videoUri.toString()));
						}
						phonePhotos.add(photo);
					} while (cursor.moveToNext());
				}
				} finally {
					cursor.close();
				}
			}
			if (!phonePhotos.isEmpty()) {
				PhonePhoto cameraItem = new PhonePhoto();
				cameraItem.setType(12);
				phonePhotos.add(0, cameraItem);

				PhonePhoto galleryItem = new PhonePhoto();
				galleryItem.setType(11);
				phonePhotos.add(galleryItem);
				// The UI update is skipped when the fragment is no longer added after the query.
				if (isAdded()) {getActivity().runOnUiThread(() -> setThumbnails(phonePhotos));}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the duration in ms from the file's metadata, or 0 when no retriever is created or
	 * reading or parsing throws; a created retriever is released in every case.
	 */
	public final long readVideoDuration(Uri videoUri) {
		long duration = 0;
		MediaMetadataRetriever retriever = null;
		try {
			retriever = AppUtils2.getFileUtils().createMetadataRetriever(videoUri);
			if (retriever != null) {
				duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (retriever != null) {
				try {retriever.release();} catch (Exception ignored) {}
			}
		}
		return duration;
	}

	/**
	 * The adapter is attached only here, so the strip stays empty until the first load finishes.
	 */
	public final void setThumbnails(ArrayList<PhonePhoto> images) {
		thumbnailList.setAdapter(thumbnailAdapter);
		thumbnailAdapter.setPhotos(images);
	}

	/**
	 * Packs the current photos, the trimmed text, the location (null if none), the activity's poll
	 * as JSON and the text's custom attributes as JSON; the other constructor values are fixed.
	 * The host must be a SendMessageActivity or the cast throws.
	 */
	public SendMessageModel buildSendModel() {
		GsonHolder gsonHolder;
		return new SendMessageModel(null, getCurrentPhotos(), messageInput.getText().toString().trim(), true, false, "", locationInfo, (gsonHolder = GsonHolder.INSTANCE).getGson().toJson(((SendMessageActivity) getActivity()).poll), gsonHolder.getGson().toJson(MessageAttrs.Companion.create(messageInput.getText())));}

	/**
	 * Request code for the settings resolution dialog started by onLocationSettingsError.
	 */
	private static final int REQ_START_SETTINGS = 6344;

	/**
	 * Settings now allow a high-accuracy request, so the one-shot position request is made again.
	 */
	public final void onLocationSettingsOk(LocationSettingsResponse settingsResponse) {
		hideProgressDialog();
		requestCurrentLocation();
	}

	/**
	 * Only resolvable failures open the system dialog, whose result goes to the activity under
	 * REQ_START_SETTINGS; other failures just close the progress dialog.
	 */
	public final void onLocationSettingsError(Exception exception) {
		hideProgressDialog();
		if (exception instanceof ResolvableApiException) {
			try {
				((ResolvableApiException) exception).startResolutionForResult(getActivity(), REQ_START_SETTINGS);
			} catch (IntentSender.SendIntentException e) {
				// Ignore
			}
		}
	}

	/**
	 * The fused provider can deliver null when no recent position is available; that case falls
	 * back to listening on the LocationManager providers.
	 */
	public final void onLocationReceived(Location location) {
		if (location != null) {
			latitude = String.valueOf(location.getLatitude());
			longitude = String.valueOf(location.getLongitude());
			fetchLocationSuggestions();
		} else {
			hideProgressDialog();
			startLocationUpdates();
		}
	}

	/**
	 * Acts only while attached: shows up to 10 suggestion chips and, if the post-location button
	 * was pressed before coordinates existed, opens the location editor now. Any exception, such
	 * as a value that is not a SuggestLocationResponse, just closes the dialog.
	 */
	public final void onLocationSuggestionsReceived(TextHolder response) {
		try {
			if (getActivity() != null && isAdded()) {
				hideProgressDialog();
				suggestLocations = (SuggestLocationResponse) response.getValue();
				showLocationSuggestions(suggestLocations.getResponse().getSuggestLocation());
				if (sendLocationPending) {
					sendLocationPending = false;
					((SendMessageActivity) getActivity()).showLocationEditor(latitude, longitude, suggestLocations);
				}
			}
		} catch (Exception e) {
			hideProgressDialog();
			e.printStackTrace();
		}
	}

	public final void onSuggestionError(Throwable throwable) {
		if (getActivity() != null && isAdded()) {
			hideProgressDialog();
			mToast.ShowHttpError(getActivity());
		}
	}

	/**
	 * Returns true, blocking selection, while the emoji panel is behind the keyboard; the touch
	 * refocuses the editor instead, as the shared touch listener does.
	 */
	@Override
	public Boolean isSelectionLocked() {
		if (emojiPopup != null && emojiPopup.isHiddenByKeyboard()) {
			emojiPopup.onEditorFocus(messageInput, true);
			return true;
		}
		return false;
	}

	@Override
	public boolean canSelect() {return attachmentsOpen;}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only inflates; all lookups wait for onViewCreated, where rootView is set.
		rootView = inflater.inflate(R.layout.fragment_send_media, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews runs first because the loaded media ends in setThumbnails, which needs
		// thumbnailList and its adapter.
		initViews();
		startPhotoLoading();
	}

	@Override
	public void onDestroy() {
		stopLocationUpdates();
		startPositionTimer(false);
		if (player != null) {
			player.release();
			player = null;
		}
		if (topMenu != null) {
			topMenu.releaseAdapter();
			topMenu = null;
		}
		try {emojiPopup.onDestroy();} catch (Exception ex) {}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		stopLocationUpdates();
	}

	/**
	 * Dispatches by request code: 13 adds each camera pick that passes createPhotoFromImage, 12
	 * replaces the selection from the gallery only on RESULT_OK, 553 does the same for any result
	 * code, 1067 adds the single returned URI, and 43528 applies the edited image to
	 * pendingPhotoIndex.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 13:
				if (resultCode == Activity.RESULT_OK && data != null) {
					List<Image> images = picker.PickedImages.getImages(data);
					if (images != null && images.size() > 0) {
						for (int i = 0; i < images.size(); i++) {
							PhonePhoto photo = createPhotoFromImage(images.get(i));
							if (photo != null) {onImageItemClick(photo, true);}
						}
					}
				}
				break;
			case 553:
				handleGalleryResult(data);
				break;
			case 12:
				if (resultCode == Activity.RESULT_OK) {handleGalleryResult(data);}
				break;
			case 1067:
				if (resultCode == Activity.RESULT_OK) {
					try {
						Uri uri = data.getData();
						String filePath = AppUtils2.getFileUtils().getRealPath(uri);
						PhonePhoto phonePhoto = new PhonePhoto();
						phonePhoto.setContentUri(uri);
						phonePhoto.setPhotoUri(filePath);
						onImageItemClick(phonePhoto, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 43528:
				if (resultCode == Activity.RESULT_OK) {
					try {
						Uri uri = data.getData();
						String croppedPath = AppUtils2.getFileUtils().resolveFileUrl(uri.getPath());
						// The edit is applied only while the index still points into the current
						// list: the edited file replaces both URIs, the selection is re-announced
						// and the crop view tagged with that index is rebound to the new image.
						if (croppedPath != null && pendingPhotoIndex > -1 && getCurrentPhotos().size() > pendingPhotoIndex) {
							getCurrentPhotos().get(pendingPhotoIndex).setContentUri(Uri.fromFile(new File(croppedPath)));
							getCurrentPhotos().get(pendingPhotoIndex).setPhotoUri(croppedPath);
							onPhotoSelected(getCurrentPhotos().get(pendingPhotoIndex), pendingPhotoIndex, false);
							Log.d("TAGCROPER", "onActivityResult: " + getCurrentPhotos().get(pendingPhotoIndex));
							FullCropIwaView cropIwaView = (FullCropIwaView) photoPager.findViewWithTag(pendingPhotoIndex);
							photoAdapter.bindCropView(cropIwaView, getCurrentPhotos().get(pendingPhotoIndex));
						}
					} catch (Exception e) {
					}
				}
				break;
		}

	}

	/**
	 * Returns null after a toast for each failed check: an extension missing from
	 * Public_Data.videoExtensions or a size over the post-media limit; both checks run, so two
	 * toasts can appear. Otherwise duration and thumbnail are read, and duration becomes 0 if the
	 * thumbnail read throws.
	 */
	public final PhonePhoto createPhotoFromImage(Image image) {

		boolean unsupportedVideo = false;
		if (!Public_Data.videoExtensions.contains(AppUtils2.getFileUtils().getFileExtension(image.getPath()))) {
			mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_info, getString(R.string.videoTypeNotSupported));
			unsupportedVideo = true;
		}
		if (!AppUtils2.getFileUtils().isSizeAllowed(image.getUri(), MediaType.PostsMedia)) {
			unsupportedVideo = true;
			mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_info, getString(R.string.videoSizeIsHuge));
		}
		if (!unsupportedVideo && getActivity() != null) {
			PhonePhoto photo = new PhonePhoto();
			photo.setAlbumName(image.getName());
			photo.setPhotoUri(image.getPath());
			photo.setId(image.getId());
			photo.setContentUri(image.getUri());
			try {
				photo.setVideoTime(readVideoDuration(image.getUri()));
				photo.setScreenShot(AppUtils2.getFileUtils().getVideoThumbnail(image.getUri().toString()));
			} catch (Exception e) {
				photo.setVideoTime(0);
			}
			return photo;
		}
		return null;
	}


	/**
	 * More than 15 picks only shows a warning; every pick is still added. The top menu list is
	 * cleared first, so the result replaces the earlier selection. Any exception ends processing
	 * without a message.
	 */
	private void handleGalleryResult(Intent data) {
		try {
			List<Image> images = picker.PickedImages.getImages(data);
			if (images.size() > 15) {
				mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.choose_max_15));
			}
			if (images.size() > 0) {
				topMenu.clearPhotos();
				for (int i = 0; i < images.size(); i++) {
					String name = images.get(i).getPath();
					PhonePhoto photo = new PhonePhoto();
					photo.setAlbumName(images.get(i).getName());
					photo.setPhotoUri(name);
					photo.setId(images.get(i).getId());
					photo.setContentUri(images.get(i).getUri());
					onImageItemClick(photo, true);
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		pausePlayback();
		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	public final void onStateChanged(int state) {
		updateAddButtonVisibility();
	}

	public final void onRemoveClick(View v) {onClick(rootView.findViewById(R.id.btnOpenLocation));}

	public final void onPollCleared(View v) {
		try {
			((SendMessageActivity) getActivity()).poll = null;
			showPoll(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Context context) {
		setRetainInstance(true);
		super.onAttach(context);
	}

	@Override
	public void onPhotoDeselected(PhonePhoto file) {
	}

	@Override
	public void onThumbnailsLoaded() {
		if (!isAdded() || getActivity() == null) return;
		getActivity().runOnUiThread(() -> {
			hideLoadingView();
		});

	}

	/**
	 * Reposts keep the strip hidden even when the slide-in animation runs.
	 */
	public final void onSlideInStart(Animator animation) {
		if (isRepost) return;
		thumbnailList.setVisibility(View.VISIBLE);
	}

	public final void onSlideOutEnd(Animator animation) {thumbnailList.setVisibility(View.GONE);}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() != null && locationManager != null && latitude == null) {
			startLocationUpdates(); // Start location updates
		}
	}

	@Override
	public void onImageItemClick(PhonePhoto photo, boolean fromGallery) {
		Log.d("TAGCOOO", "onimageItemClick: " + photo + "   " + fromGallery);

		Logger.log("sendMessageP: onimageItemClick: " + photo.toString());
		if (photo.getType() == 10) {
			Pair<Integer, Boolean> imageInfo = (Pair<Integer, Boolean>) topMenu.findPhotoPosition(photo);
			int index = imageInfo.first;
			boolean menuExpanded = imageInfo.second;
			topMenu.setTitleWithAnimation(AppUtils2.getNumberFormatter().localizeDigits(String.format("%s/%s", topMenu.getAdapter().getItemCount(), index + 1)));
			boolean isVideo = photo.isVideo();
			if (!isVideo) {
				if (fromGallery) {
					showPhotoPanel();
				}
				// The pager follows the top menu's selected item rather than the index returned
				// above.
				photoPager.setCurrentItem(getSelectedItem());
			}
			if (!getCurrentPhotos().isEmpty()) {
				if (index > -1) {
					if (topMenu != null) {
						if (topMenu.getAdapter() != null) {
							topMenu.scrollToPosition(Math.max(0, index));
						}
					}
				}
				// For a video, the photo panel and any old player are torn down before
				// showVideoPlayer builds a new one.
				if (isVideo) {
					hidePlayerPanel();
					releasePlayer();
				}
			}
			updateAddButtonVisibility();
			if (isVideo) {
				showVideoPlayer(photo);
			}

		} else if (photo.getType() == 12) {
			openCameraPicker();
		} else if (photo.getType() == 11) {
			openGalleryPicker();
		}
	}

	/**
	 * Held by the timer task while it checks attachment and posts to the UI thread; no other code
	 * in this class takes it.
	 */
	public final Object mLock = new Object();
	/**
	 * Replaced on every start and nulled on stop; a cancelled Timer cannot schedule again, so each
	 * start creates a new one.
	 */
	public Timer mTimer = new Timer();
	/**
	 * False until the trim range is set for the current video; showVideoPlayer clears it.
	 */
	public boolean trimInitialized = false;

	/**
	 * Cancels the current timer in every case; with true it starts a new one ticking every 17 ms,
	 * about 60 times a second. Each tick checks the player on the UI thread and pauses it once the
	 * position reaches the trim end. Example: end 45000 ms and position 45010 ms pause playback
	 * and set seekToStartOnPlay.
	 */
	public final void startPositionTimer(boolean seekTo) {
		try {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
		} catch (Exception ignored) {

		}
		if (seekTo) {
			mTimer = new Timer();
			int TIMER_TIME = 17;
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					synchronized (mLock) {
						// Ticks after detachment do nothing, since there is no activity to post
						// to.
						if (!SendMediaFragment.this.isAdded() || SendMediaFragment.this.getActivity() == null) {
							return;
						}
						SendMediaFragment.this.getActivity().runOnUiThread(() -> {checkPlayback();});
					}
				}

				private void checkPlayback() {
					if (player == null || getCurrentPhotos().isEmpty()) {return;}
					try {
						long totalDuration = player.getDuration();
						long currentPosition = player.getCurrentPosition();
						// TIME_UNSET means the duration is not known yet, so the end check waits
						// for a later tick.
						if (totalDuration != C.TIME_UNSET && currentPosition >= 0) {
							if (currentPosition >= trimInfo.getEndPosition()) {
								pausePlayback();
								seekToStartOnPlay = true;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 0, TIMER_TIME);
		}
	}

	/**
	 * Success goes to onLocationSuggestionsReceived and errors to onSuggestionError, with this
	 * fragment passed as the observing owner.
	 */
	public final void fetchLocationSuggestions() {
		ApiService.INSTANCE.getLocation(latitude, longitude)
				.observe(this, suggestLocationResponse -> onLocationSuggestionsReceived((TextHolder) suggestLocationResponse), this::onSuggestionError);
	}

	/**
	 * Confirming the GPS-off dialog starts the Play services settings check.
	 */
	public final void onLocationSettingsDialogOk(MessageDialog dialog) {requestLocationSettings();}

	/**
	 * Adds up to 10 suggestion chips, each tagged with its admin value, then a final chip that
	 * acts like the post-location button. Chips are appended without clearing the group, so each
	 * call adds to earlier chips; a null or empty list changes nothing.
	 */
	public final void showLocationSuggestions(List<SuggestLocationResponse.SuggestLocation> list) {
		ChipGroup group = rootView.findViewById(R.id.chipGroup);
		if (list != null && !list.isEmpty()) {
			// Example: 14 suggestions give 10 location chips plus the send chip.
			for (int i = 0, max = Math.min(list.size(), 10); i < max; i++) {
				Chip suggestion = (Chip) getLayoutInflater().inflate(R.layout.chip_attach, group, false);
				suggestion.setText(list.get(i).getLocation());
				suggestion.setTag(list.get(i).getAdmin());
				suggestion.setOnClickListener(v -> onSuggestionClick(suggestion, v));
				group.addView(suggestion);
			}

			Chip postChip = (Chip) getLayoutInflater().inflate(R.layout.chip_attach, group, false);
			postChip.setText(getString(R.string.send));
			postChip.setOnClickListener(v -> onPostClick(v));
			group.addView(postChip);

			locationLabel.setVisibility(View.VISIBLE);
			locationRow.setVisibility(View.VISIBLE);
			group.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.llLocationCha);
		}
	}

	public final void onPostClick(View v) {
		onClick(postButton);
	}

	/**
	 * The chip's tag, the suggestion's admin value, is passed as the city and the chip text as the
	 * address; claim is false for chosen suggestions.
	 */
	public final void onSuggestionClick(Chip suggestion, View v) {
		setLocationInfo((String) suggestion.getTag(), suggestion.getText().toString(), false);
	}

	public final void hideLoadingView() {
		View loadingView = rootView.findViewById(R.id.loadingView);
		loadingView.post(() -> {loadingView.setVisibility(View.GONE);});
	}

	/**
	 * Single handler for the fragment's buttons, keyed by view id. The post-location button opens
	 * the activity's location editor at once when coordinates exist; otherwise it marks the
	 * request pending and starts the chain of permission, settings and position requests that ends
	 * in onLocationSuggestionsReceived.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnOpenCamera:
				openCameraPicker();
				break;
			case R.id.btnEmoji:
				toggleEmojiPopup();
				break;
			case R.id.btnOpenGallery:
				openGalleryPicker();
				break;
			case R.id.btnOpenPorsline:
				openCameraPicker();
				break;
			case R.id.btnPostLocation:
				if (latitude != null && longitude != null) {
					sendLocationPending = false;
					if (getActivity() != null) {
						hideProgressDialog();
						((SendMessageActivity) getActivity()).showLocationEditor(latitude, longitude, suggestLocations);
					}
				} else {
					sendLocationPending = true;
					requestLocationPermission();
				}
				break;
			case R.id.btnOpenLocation:
				if (getActivity() != null) {
					((SendMessageActivity) getActivity()).showPollEditor();
				}
				break;
			case R.id.ivRemoveLocation:
				// Removing the location clears the attached info and its label, so buildSendModel
				// sends no location.
				locationInfo = null;
				locationLabel.setText("");
				locationLabel.setVisibility(View.GONE);
				locationRow.setVisibility(View.GONE);
				clearLocationButton.setVisibility(View.GONE);
				break;
		}
	}

	public EditText getMessageEditText() {return messageInput;}

	public final void onEmojiKeyboardDismiss() {messageInput.onDelegateCalled();}

	/**
	 * Joins city and address with a separator character, or uses whichever is non-empty; an empty
	 * address leaves city unchanged. The current latitude and longitude fields are stored with it,
	 * and the suggestion chips are hidden once a choice is made.
	 */
	public void setLocationInfo(String city, String address, boolean claim) {
		if (!TextUtils.isEmpty(address)) {
			if (!TextUtils.isEmpty(city)) {
				city = city + "\u060c " + address;
			} else {
				city = address;
			}
		}
		locationInfo = new SendMessageModel.LocationInfo(latitude, longitude, city, claim);
		rootView.findViewById(R.id.chipGroup).setVisibility(View.GONE);
		clearLocationButton.setVisibility(View.VISIBLE);
		locationLabel.setVisibility(View.VISIBLE);
		locationRow.setVisibility(View.VISIBLE);
		locationLabel.setText(city);
	}

	/**
	 * Inflates the shared-post layout into the repost container, sets it right-to-left and hides
	 * the capture buttons and strip. With showAllPost true the post image is loaded and line
	 * breaks become real newlines; false hides the image, lifts the line limit and keeps line
	 * breaks as br tags for Html.fromHtml. A play icon appears when the shared post has a video.
	 */
	public void showRepostPreview(mShareData share, boolean showAllPost) {
		View shareView = getLayoutInflater().inflate(R.layout.shared_post_lay, repostContainer);
		repostContainer.setPadding(0, AppUtils2.getInstance().dp(12.0F), 0, 0);
		ConstraintLayout rtlContainer = shareView.findViewById(R.id.preview);
		rtlContainer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		messageInput.setText("");
		cameraButton.setVisibility(View.GONE);
		galleryButton.setVisibility(View.GONE);
		pollButton.setVisibility(View.GONE);
		thumbnailList.setVisibility(View.GONE);
		if (share.getPostInfo() != null) {
			TextView sdfName = rtlContainer.findViewById(R.id.sdfName);
			EmojiconTextView stxtDetils = rtlContainer.findViewById(R.id.stxtDetils);
			SimpleDraweeView sprofpic = rtlContainer.findViewById(R.id.sprofpic);
			SimpleDraweeView post_image = rtlContainer.findViewById(R.id.Simg);
			sdfName.setText(share.getPostInfo().profileName);
			if (showAllPost) {
				BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
					@Override
					public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
						super.onFinalImageSet(id, imageInfo, animatable);
					}
				};
				post_image.setController(Fresco.newDraweeControllerBuilder().setControllerListener(listener).setUri(Uri.parse(share.getURL())).build());
			} else {post_image.setVisibility(View.GONE);}
			// A letter avatar built from the profile name serves as both placeholder and failure
			// image, so the profile slot shows something when there is no image or loading fails.
			Drawable kife = AvatarLoader.createTextAvatar(getContext(), share.getPostInfo().profileName, AppUtils2.getInstance().getAttrSize(getContext(), android.R.attr.actionBarSize), AppUtils2.getInstance().dp(12.0F));
			sprofpic.getHierarchy().setFailureImage(kife);
			sprofpic.getHierarchy().setPlaceholderImage(kife);
			if (share.getPostInfo().profileImage != null && !share.getPostInfo().profileImage.equals("")) {
				BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
					@Override
					public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
						super.onFinalImageSet(id, imageInfo, animatable);
					}
				};
				sprofpic.setController(Fresco.newDraweeControllerBuilder().setControllerListener(listener).setUri(Uri.parse(share.getPostInfo().profileImage)).build());
			}
			if (share.getText() != null && !share.getText().equals("")) {
				// Non-breaking spaces, char 160, become normal spaces before the HTML is parsed.
				String s = share.getText().replace(String.valueOf((char) 160), " ");
				if (!showAllPost) {
					stxtDetils.setMaxLines(Integer.MAX_VALUE);
					s = s.replace("<br>", "\n").trim().replace("\n", "<br>");
				} else {s = s.replace("<br>", "\n").trim();}
				stxtDetils.setVisibility(View.VISIBLE);
				// Text is fitted to the display width minus 52 dp.
				int imagWidth = AppUtils2.getInstance().displaySize.x - AppUtils2.getInstance().dp(52.0F);
				MessageAttrs attrs = share.getPostInfo().getAttrs();
				stxtDetils.setTextWithAttrs(stxtDetils.fitText(Html.fromHtml(s), imagWidth), attrs == null ? null : attrs.getAttrs(), null);
			} else {
				// Without text only the image's bottom corners are rounded, 6 dp each, with a 1 px
				// border.
				RoundingParams round = RoundingParams.fromCornersRadii(0.0F, 0.0F, AppUtils2.getInstance().dp(6.0F), AppUtils2.getInstance().dp(6.0F));
				round.setBorder(getResources().getColor(R.color.SimpleImageView_round), 1.0F);
				post_image.getHierarchy().setRoundingParams(round);
			}

			if (!share.getPostInfo().postVideo.equals("")) {
				rtlContainer.findViewById(R.id.imgPlay).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Text longer than 2 characters prefills the input; a URL longer than 2 characters picks
	 * image, video or repost handling by type, and a shorter URL still gives a repost preview
	 * without its image. content URIs keep their URI and resolve to a real path; other URLs are
	 * used as paths with no URI. The posts area guide is shown whenever share data exists.
	 */
	public final void handleShareData() {
		Bundle bundle = getArguments();
		if (bundle != null && getActivity() != null) {
			shareData = (mShareData) bundle.getSerializable("SData");
			if (shareData != null) {
				if (shareData.getText().length() > 2) {messageInput.setText(shareData.getText());}
				if (shareData.getURL().length() > 2) {
					Uri uri = null;
					switch (shareData.getType()) {
						case Image:
							// Image share: the top menu goes to state 1, then the image enters the
							// selection like a gallery pick.
							topMenu.changeState(1, false);
							PhonePhoto photo = new PhonePhoto();
							photo.setAlbumName("");
							String sharePath = null;
							if (shareData.getURL() != null && shareData.getURL().contains("content")) {
								uri = Uri.parse(shareData.getURL());
								sharePath = AppUtils2.getFileUtils().getRealPath(Uri.parse(shareData.getURL()));
							} else {sharePath = shareData.getURL();}
							photo.setPhotoUri(sharePath);
							photo.setContentUri(uri);
							photo.setId(0);
							onImageItemClick(photo, true);
							break;
						case Video:
							if (shareData.getURL() != null && shareData.getURL().contains("content")) {
								uri = Uri.parse(shareData.getURL());
								sharePath = AppUtils2.getFileUtils().getRealPath(Uri.parse(shareData.getURL()));
							} else {
								sharePath = shareData.getURL();
							}
							// Video share goes through createPhotoFromImage, so an unsupported
							// extension or size drops it with a toast.
							PhonePhoto shareVideo = createPhotoFromImage(new Image(0, "", sharePath, uri));
							if (shareVideo != null) {
								onImageItemClick(shareVideo, true);
							}
							break;
						case Repost:
							showRepostPreview(shareData, true);
							isRepost = true;
							((SendMessageActivity) getActivity()).sendButton.setEnabled(true);
							break;
					}

				} else if (shareData.getType() == MediaTypes.Repost) {
					showRepostPreview(shareData, false);
					isRepost = true;
					((SendMessageActivity) getActivity()).sendButton.setEnabled(true);
				}
				new AreaGuide(getActivity()).show(AreaType.Posts);
			}
		}
	}

	/**
	 * The send button is enabled when the trimmed text fits within MAX_LENGTH and either has at
	 * least 4 characters or media is attached. A repost with text that fits also enables it. A
	 * poll enables it in every case.
	 */
	public void updateSendButton() {
		if (getActivity() != null && getActivity() instanceof SendMessageActivity) {
			boolean validText = messageInput.getText().toString().trim().length() <= MAX_LENGTH && (messageInput.getText().toString().trim().length() >= 4 || !getCurrentPhotos().isEmpty());
			// remaining uses the untrimmed length, so trailing spaces count against the limit
			// here. Example: 3 characters with no photo and no poll leave sending disabled; adding
			// a photo enables it.
			int remaining = MAX_LENGTH - messageInput.length();
			boolean canSend = validText && remaining >= 0;
			if (isRepost) canSend |= messageInput.getText().toString().trim().length() <= MAX_LENGTH;
			// An attached poll enables sending regardless of the text.
			canSend |= ((SendMessageActivity) getActivity()).poll != null;
			((SendMessageActivity) getActivity()).sendButton.setEnabled(canSend);
		}
	}

	/**
	 * Returns the top menu adapter's photo list, or a new empty list when there is no adapter or
	 * topMenu is null, in which case the exception is swallowed. Callers treat it as the single
	 * source of the selection.
	 */
	public final List<PhonePhoto> getCurrentPhotos() {
		List<PhonePhoto> photos = new ArrayList<>();
		try {
			if (topMenu.getAdapter() != null) {
				photos = topMenu.getAdapter().getPhotoList();
			}
		} catch (Exception ignored) {}
		return photos;
	}



	/**
	 * Runs after the next layout pass. First detaches each crop view tagged with an index from the
	 * page container tagged "l" plus that index; then, for each current photo, creates a crop view
	 * with a 1:1 frame on first use, stores it on the photo and adds it to its page. Pages not yet
	 * instantiated throw and are skipped with a log line.
	 */
	public final void refreshCropViews() {
		photoPager.post(new Runnable() {
			@Override
			public void run() {
				for (int j = 0; j < photoPager.getChildCount(); j++) {
					try {
						RelativeLayout layout = (RelativeLayout) photoPager.findViewWithTag("l" + j);
						layout.removeView(photoPager.findViewWithTag(j));
					} catch (Exception e) {
						Log.d("TAGCROP", "run: " + e.getMessage());
					}
				}
				for (int j = 0; j < getCurrentPhotos().size(); j++) {
					ViewGroup viewGroup = (RelativeLayout) photoPager.findViewWithTag("l" + j);
					try {
						PhonePhoto item = photoAdapter.getItems().get(j);
						FullCropIwaView cropIwaView = item.getCropIwaView();
						Log.d("TAGCROP", "instantiateItem: " + cropIwaView + System.currentTimeMillis());
						if (cropIwaView == null) {
							ViewGroup itemView = (ViewGroup) LayoutInflater.from(requireContext()).inflate(R.layout.item_crop, (ViewGroup) rootView, false);
							cropIwaView = itemView.findViewById(R.id.cropIwaView);
							cropIwaView.setTag(j);
							cropIwaView.cropConfig().setDynamicCrop(false).setCropScale(1f).setAspectRatio(new AspectRatio(3, 3)).applyChanges();
							cropIwaView.configureImage().setScale(1f).setImageInitialPosition(InitialPosition.CENTER_INSIDE).setMaxScale(5.0f).apply();
							photoAdapter.getItems().get(j).setCropIwaView(cropIwaView);
							photoAdapter.getItems().get(j).setAspectRatio(true);
							// The new crop view is detached from its inflated parent so it can be
							// added to the page container, since a view can have only one parent.
							itemView.removeView(cropIwaView);
						}
						photoAdapter.bindCropView(cropIwaView, item);
						item.getCropIwaView().setTag(j);
						item.getCropIwaView().refresh();
						viewGroup.addView(item.getCropIwaView());
					} catch (Exception e) {
						Log.d("TAGCROP", "run: " + e.getMessage());
					}
				}
			}
		});
	}

	/**
	 * Builds one CropInput per photo and records each output path on the photo before saving
	 * starts. Every photo must already have a crop view attached, or getMask fails on null.
	 * Completion is reported through the last photo's view only, so the list must not be empty.
	 */
	public List<PhonePhoto> cropAndSavePhotos(List<PhonePhoto> mPhotos, FullCropIwaView.CropListener onSaveListener) {
		File croppedDir = AppUtils2.getFileUtils().getTypeDirectory(AppFileUtils.Type.Image);
		List<CropInput> cropItems = new ArrayList<>();
		for (int i = 0; i < mPhotos.size(); i++) {
			// The clock value and the index are added as numbers before ".jpg" is appended: with a
			// clock value of 5000, photo 2 gets 5002.jpg.
			String fileName = System.currentTimeMillis() + i + ".jpg";
			FullCropIwaView cropIwaView = mPhotos.get(i).getCropIwaView();
			// Each input pairs the photo's content URI with a PNG output in the image directory
			// and the mask and crop area taken from its crop view.
			cropItems.add(new CropInput(mPhotos.get(i).getContentUri(), new OutputOptions.Builder(Uri.fromFile(new File(croppedDir, fileName)))
					.setCompressFormat(Bitmap.CompressFormat.PNG)
					.setQuality(90)
					.build(), cropIwaView.getMask(), cropIwaView.getCropArea()));
			// The path is recorded before cropping starts, because the completion listener matches
			// the saved URI against the last photo's recorded path.
			mPhotos.get(i).setCroppedPhotoUri(new File(croppedDir, fileName).getAbsolutePath());
		}
		ImageCropper.getInstance().crop(requireContext(), cropItems);
		// The listener goes on the last photo's view only. onCropped fires when the last photo's
		// crop is saved (crops are saved in order), and it receives the whole list.
		mPhotos.get(mPhotos.size() - 1).getCropIwaView().setCropSaveCompleteListener(new FullCropIwaView.CropSaveCompleteListener() {
			@Override
			public void onCroppedRegionSaved(Uri uri) {
				if (mPhotos.get(mPhotos.size() - 1).getCroppedPhotoUri().equals(uri.getPath()))
					onSaveListener.onCropped(mPhotos);
			}
		});
		// Returns the same list it received, now carrying the cropped paths.
		return mPhotos;
	}

}
