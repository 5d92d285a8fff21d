/*
 * Shows a live camera preview next to the user's workout figures, the class title and the
 * instructor, and lets the user snapshot that screen and share it as a JPEG. onActivityCreated
 * fills the text from the arguments and the EndOfWorkoutData singleton, then asks for camera and
 * audio permission; setupCamera runs only when every permission is granted. The photo button works
 * in two stages: with no composite stored it takes a snapshot, whose callback draws the whole
 * capture layout into mSharePhoto; once one is stored it writes it to the external cache and opens
 * a share chooser. Cancel either leaves the screen or, after a confirm dialog, clears both bitmaps
 * so the next press takes a new picture.
 */
package com.norvelin.reflect_android.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.model.EndOfWorkoutData;
import com.norvelin.reflect_android.util.DialogUtil;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Mode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class SharePhotoFragment extends Fragment {
    private static final String TAG = "SharePhotoTag";

    /**
     * Bundle keys written in newInstance and read back in onActivityCreated.
     */
    private static final String TITLE = "TITLE";
    private static final String INSTRUCTOR = "INSTRUCTOR";

    @BindView(R.id.text_hr)
    TextView mTextHr;
    @BindView(R.id.text_calories)
    TextView mTextCalories;
    @BindView(R.id.text_title)
    TextView mTextTitle;
    @BindView(R.id.text_instructor)
    TextView mTextInstructor;
    @BindView(R.id.camera_preview)
    CameraView mCameraView;
    @BindView(R.id.capture_view)
    ConstraintLayout mCaptureView;
    @BindView(R.id.image_preview)
    ImageView mImagePreview;
    @BindView(R.id.btn_photo)
    Button mBtnPhoto;
    @BindView(R.id.btn_cancel)
    Button mBtnCancel;
    @BindView(R.id.text_cancel)
    TextView mTextCancel;

    /**
     * mPhoto is the raw snapshot shown in the preview, and mSharePhoto is the drawn capture layout
     * that gets shared. updateUIState and cancel test mPhoto, but takePhoto tests mSharePhoto. If
     * the layout had zero size, mPhoto is set while mSharePhoto stays null, and the next press
     * takes another snapshot.
     */
    private Bitmap mPhoto;
    private Bitmap mSharePhoto;

    /**
     * Set by the private constructor, then replaced from the arguments in onActivityCreated
     * whenever arguments exist.
     */
    private String mTitle;
    private String mInstructor;

    public SharePhotoFragment() {
    }

    private SharePhotoFragment(String title, String instructor) {
        mTitle = title;
        mInstructor = instructor;
    }

    /**
     * Title and instructor are kept in the arguments too, so a fragment that the system builds
     * again through the empty constructor shows them as well.
     */
    public static SharePhotoFragment newInstance(String title, String instructor) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(INSTRUCTOR, instructor);
        SharePhotoFragment fragment = new SharePhotoFragment(title, instructor);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_photo, container, false);

        // The bound views must be in place before onActivityCreated calls setupUI.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() == null) {
            return;
        }

        // Because the arguments take precedence, the private constructor's values only matter when
        // no arguments are set.
        if (getArguments() != null) {
            mTitle = getArguments().getString(TITLE);
            mInstructor = getArguments().getString(INSTRUCTOR);
        }

        // The text is filled before the permission check, so it is set even when a denial pops the
        // fragment right afterwards.
        setupUI();

        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // Any denied permission removes this fragment from the back stack, so the screen
                // is never left without a camera.
                if (report.areAllPermissionsGranted()) {
                    setupCamera();
                } else {
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                DialogUtil.showSimpleDialog(getContext(), "Permissions Required",
                        "Permissions required for taking photo to share");
                // The system asks again; its answer reaches onPermissionsChecked.
                token.continuePermissionRequest();
            }
        }).check();
    }

    private void setupCamera() {
        if (getActivity() == null) {
            return;
        }

        mCameraView.setMode(Mode.PICTURE);
        // Ties the camera view to this fragment's lifecycle.
        mCameraView.setLifecycleOwner(this);
        mCameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                // Decoding is asynchronous. The preview gets the new bitmap before the layout is
                // drawn, so the drawn layout reflects it.
                result.toBitmap(bitmap -> {
                    mPhoto = bitmap;
                    mImagePreview.setImageBitmap(mPhoto);

					// An unmeasured layout reports 0 by 0, and createBitmap rejects a zero
					// dimension. For example, a 1080 by 1920 layout gives an ARGB_8888 bitmap of
					// 1080 × 1920 × 4 = 8,294,400 bytes.
					if (mCaptureView.getWidth() > 0 && mCaptureView.getHeight() > 0) {
					    Bitmap sharePhoto = Bitmap.createBitmap(mCaptureView.getWidth(), mCaptureView.getHeight(), Bitmap.Config.ARGB_8888);
					    Canvas canvas = new Canvas(sharePhoto);
					    mCaptureView.draw(canvas);

					    mSharePhoto = sharePhoto;

					    // Switches the buttons to their confirm and cancel look. The else branch
					    // does not call it, so the buttons stay in capture mode.
					    updateUIState();
                    } else {
					    Toast.makeText(getContext(), "Unknown Error. Please Try Again.", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onCameraError(@NonNull CameraException exception) {
                // Errors are only logged and shown as a toast; nothing here reopens the camera.
                Log.d(TAG, "onCameraError: " + exception.getReason() + " :: " + exception.getMessage());
                Toast.makeText(getContext(), exception.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        mCameraView.open();
    }

    private void setupUI() {
        mTextCalories.setText(EndOfWorkoutData.getInstance().getCaloriesString());
        mTextHr.setText(EndOfWorkoutData.getInstance().getAvgHrString());
        mTextTitle.setText(mTitle);
        mTextInstructor.setText(mInstructor);
    }

    /**
     * Two visual states keyed on mPhoto: capture mode, with the back label and an empty preview,
     * or review mode, with a check button, the cancel label and the photo shown.
     */
    private void updateUIState() {
        if (getContext() == null) {
            return;
        }

        if (mPhoto == null) {
            mBtnPhoto.setBackground(getContext().getDrawable(R.drawable.photo_button_bg));
            mBtnCancel.setBackground(getContext().getDrawable(R.drawable.camera_close_bg));
            mTextCancel.setText(R.string.back);

            mImagePreview.setImageBitmap(null);

        } else {
            mBtnPhoto.setBackground(getContext().getDrawable(R.drawable.check_button_bg));
            mBtnCancel.setBackground(getContext().getDrawable(R.drawable.camera_cancel_bg));
            mTextCancel.setText(R.string.cancel);

            mImagePreview.setImageBitmap(mPhoto);
        }
    }

    @OnClick(R.id.btn_photo)
    void takePhoto() {
        if (getActivity() == null || getContext() == null) {
            return;
        }

        if (mSharePhoto != null) {
            try {
                // The millisecond timestamp gives each share its own file name, for example
                // postWorkout_<millis>.jpeg, in the app's external cache directory.
                File cachePath = new File(getActivity().getExternalCacheDir(), "postWorkout_" + new Date().getTime() + ".jpeg");

                FileOutputStream stream = new FileOutputStream(cachePath);

                // Quality 90 on JPEG's 0–100 scale. The stream is flushed and closed before the
                // file is handed to another app.
                mSharePhoto.compress(Bitmap.CompressFormat.JPEG, 90, stream);

                stream.flush();
                stream.close();

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // getUriForFile needs a FileProvider registered under the package name plus
                // ".provider" whose paths cover this cache directory; otherwise it throws
                // IllegalArgumentException, which this catch does not handle.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", cachePath));
                // Lets the receiving app read the content URI without storage permission.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/jpeg");
                startActivity(Intent.createChooser(shareIntent, "Share image via"));

            } catch (IOException ex) {
                // A failed write only prints the stack trace; the user sees neither a message nor
                // the chooser.
                ex.printStackTrace();
            }

        } else {
            // The result arrives asynchronously in onPictureTaken, which fills mPhoto and
            // mSharePhoto.
            mCameraView.takePictureSnapshot();
        }
    }

    @OnClick(R.id.btn_switch_camera)
    void switchCamera() {
        mCameraView.toggleFacing();
    }

    @OnClick(R.id.btn_cancel)
    void cancel() {
        if (getActivity() == null) {
            return;
        }

        if (mPhoto == null) { // Finish Fragment
            getActivity().getSupportFragmentManager().popBackStack();

        } else {
            // Confirming clears both bitmaps and returns the UI to capture mode; dismissing keeps
            // the current picture.
            DialogUtil.showOneActionDialog(getContext(), "Delete Picture",
                    "Would you like to delete the current picture?",
                    "Delete", (dialog, which) -> {
                        mPhoto = null;
                        mSharePhoto = null;
                        updateUIState();
                    });
        }
    }
}
