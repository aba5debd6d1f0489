/*
 * Shows the signed-in user's profile in editable fields, lets the user pick a new picture, and
 * saves the changes through LoginUtil. onCreate fills the fields from the ";;"-separated reply of
 * getUserProfile, using the user and password kept in SharedPreferencesHelper. Tapping the picture
 * opens a context menu for gallery or camera. Either result goes through doCrop and comes back to
 * onActivityResult, which decodes the cropped file into profileImageView and sets imageChanged.
 * Saving sends the text fields first. Only when the server answers 1 is the new password stored,
 * and only when imageChanged is set is the picture uploaded; LoginActivity is started only after
 * the last step succeeds.
 */
package com.obrodor;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrodor.asyncTask.MyAsyncTask;
import com.obrodor.utils.LoginUtil;
import com.obrodor.utils.SharedPreferencesHelper;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Activity para ver y editar perfil de usuario
 * Es una pantalla parecida al registro
 */
public class ProfileActivity extends AppCompatActivity
{

    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell the gallery
     * pick, camera capture and crop replies apart; the switch there needs them distinct from
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private static final int REQUEST_GALLERY	= 0;
    private static final int REQUEST_CAMERA	= 1;
    private static final int CROP_FROM_CAMERA	= 2;

    static final String TAG = "Samaruc";

    private EditText editUsername;
    private EditText editPass;
    private EditText editCompleteName;
    private EditText editEmail;
    private EditText editPhone;

    private ImageView profileImageView;
    /**
     * Holds the camera target or the picked gallery item; it is set before the camera starts
     * because the REQUEST_CAMERA branch reads only this field, not the returned Intent.
     */
    private Uri imageUri;

    /**
     * Set only after a new cropped picture has been decoded into profileImageView; saveUser's
     * success branch reads it to decide whether an image upload follows.
     */
    private boolean imageChanged = false;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_layout);

        // Every field starts empty and is filled later by the asynchronous profile reply below.
        this.editUsername = (EditText) findViewById(R.id.txtUsername);
        this.editUsername.setText("");
        this.editPass     = (EditText) findViewById(R.id.txtPassword);
        this.editPass.setText("");
        this.editCompleteName = (EditText) findViewById(R.id.txtCompleteName);
        this.editCompleteName.setText("");
        this.editEmail    = (EditText) findViewById(R.id.txtEmail);
        this.editEmail.setText("");
        this.editPhone    = (EditText) findViewById(R.id.txtPhone);
        this.editPhone.setText("");

        this.profileImageView = (ImageView) findViewById(R.id.profile);
        // A plain tap opens the same context menu as a long press; registerForContextMenu below is
        // what lets showContextMenu reach onCreateContextMenu.
        profileImageView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                v.showContextMenu();
            }
        });
        registerForContextMenu(profileImageView);

        Button btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // Fields are trimmed, so input of only spaces counts as empty; username and
                // password are required, while name, email and phone may be empty strings.
                String userName	 = editUsername.getText().toString().trim();
                String pass	 = editPass.getText().toString().trim();
                String completName = editCompleteName.getText().toString().trim();
                String email = editEmail.getText().toString().trim();
                String phone = editPhone.getText().toString().trim();

                if (userName.length() == 0 || pass.length() == 0)
                {
                    Toast.makeText(ProfileActivity.this, R.string.error_edit_text, Toast.LENGTH_SHORT).show();
                }
                else {
                    saveUser(userName, pass, completName, email, phone);
                }

            }
        });

        // Loads the stored profile with the credentials kept in SharedPreferencesHelper; the
        // Handler is bound to the main thread's looper, so the fields are filled on the UI thread
        // once the reply arrives.
        LoginUtil.getInstance().getUserProfile(this, SharedPreferencesHelper.getInstance(getApplicationContext()).getUser(), SharedPreferencesHelper.getInstance(getApplicationContext()).getPass(),new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // The reply must hold at least five fields joined by ";;" in fixed order, e.g.
                // "u;;p;;n;;e;;t" gives username u, password p, name n, email e and phone t. A
                // failed request or a shorter reply, such as a refusal, leaves the fields empty.
                if (msg.what == MyAsyncTask.EXCEPTION_ERROR)
                {
                    return;
                }
                String data[] = ((String) msg.obj).split(";;", -1);
                if (data.length < 5)
                {
                    return;
                }
                editUsername.setText(data[0]);
                editPass.setText(data[1]);
                editCompleteName.setText(data[2]);
                editEmail.setText(data[3]);
                editPhone.setText(data[4]);
            }
        });
    }

    /**
     * Saves the edited fields with LoginUtil.saveProfile. The image upload and the return to
     * LoginActivity are chained from the handler, so they happen only after the server accepts the
     * profile.
     */
    private void saveUser(final String userName, final String pass, final String completName, final String email, final String phone)
    {
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                removeDialog(0);
                if(msg.what == MyAsyncTask.ACCEPT_REQUEST)
                {
                    String answer = (String) msg.obj;
                    // The reply text must parse as an integer: 1 means saved, 2 a failed save, 3
                    // an existing username; any other number leaves the screen as it is with no
                    // message.
                    int ans = Integer.valueOf(answer);

                    if (ans == 1) {

                        // The server holds the new password now. With a new picture, navigating
                        // waits for sendProfileImage's handler, so a failed upload keeps the user
                        // here even though the text fields were already saved.
                        if(imageChanged)
                        {
                            SharedPreferencesHelper.getInstance(getApplicationContext()).setPass(pass);
                            sendProfileImage(userName, pass);
                        }
                        else
                        {
                            // Stores the new password before LoginActivity starts and passes both
                            // credentials as the "user" and "pass" extras; finish removes this
                            // screen from the back stack.
                            SharedPreferencesHelper.getInstance(getApplicationContext()).setPass(pass);
                            Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
                            intent.putExtra("user",userName);
                            intent.putExtra("pass",pass);
                            startActivity(intent);
                            ProfileActivity.this.finish();
                        }

                    }
                    if (ans == 2) {
                        showDialog(getString(R.string.registration_failed), "Error", false);
                    }
                    if (ans == 3) {
                        showDialog(getString(R.string.registration_failed_user_exists), "Error", false);
                    }

                }
                // EXCEPTION_ERROR comes from the task when the request threw or the server answered
                // other than 200 OK; it shows the same registration_failed message as code 2.
                if(msg.what == MyAsyncTask.EXCEPTION_ERROR)
                {
                    Log.e("error gcm","error");
                    showDialog(getString(R.string.registration_failed),"Error",false);

                }
            }
        };

        LoginUtil.getInstance().saveProfile(this, userName, pass, completName, email, phone, handler);
    }

    /**
     * Uploads whatever bitmap profileImageView currently shows for userName; it is called only
     * from saveUser's handler after the profile was accepted and imageChanged is set.
     */
    private void sendProfileImage(final String userName,final String pass)
    {
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                removeDialog(0);
                if(msg.what == MyAsyncTask.ACCEPT_REQUEST)
                {
                    // Same ending as saveUser's no-image branch: stores the password and reopens
                    // LoginActivity with the credentials as extras.
                    SharedPreferencesHelper.getInstance(getApplicationContext()).setPass(pass);
                    Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
                    intent.putExtra("user",userName);
                    intent.putExtra("pass",pass);
                    startActivity(intent);
                    ProfileActivity.this.finish();
                }
                if(msg.what == MyAsyncTask.EXCEPTION_ERROR)
                {
                    Log.e("error gcm","error");
                    showDialog(getString(R.string.registration_failed),"Error",false);

                }
            }
        };

        // The cast needs profileImageView to hold a BitmapDrawable; setImageBitmap in
        // onActivityResult puts one there when the picture is replaced.
        Bitmap bitmap = ((BitmapDrawable) profileImageView.getDrawable()).getBitmap();

        LoginUtil.getInstance().sendProfileImage(this, userName, bitmap, handler);
    }

    /**
     * Shows a non-cancelable alert, so back presses and outside taps are ignored and only the OK
     * button, which does nothing else, closes it.
     */
    private void showDialog(String message, String title, final boolean finish)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });

        builder.setMessage(message)
                .setTitle(title);
        builder.setCancelable(false);

        builder.show();
    }

    /**
     * Returns the byte size of a bitmap's pixel data: rowBytes times height before HONEYCOMB_MR1,
     * getByteCount afterwards. For example, a 200x200 ARGB_8888 bitmap has 800 row bytes and gives
     * 800 * 200 = 160000.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @SuppressWarnings("deprecation")
    protected int sizeOf(Bitmap data)
    {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR1)
        {
            return data.getRowBytes() * data.getHeight();
        }
        else
        {
            return data.getByteCount();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_context_new_image, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.CtxImageGalery)
        {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(intent, REQUEST_GALLERY);
        }
        else if (item.getItemId() == R.id.CtxImageCamara)
        {
            Intent intent = new Intent();
            File out = getFileToSavePhoto(this);

            Log.i(TAG, "newPhotoFromCamera fileout: " + out.getAbsoluteFile().toString());

            // The FileProvider authority is built as app_name plus ".provider" and must match the
            // provider the app declares; the content Uri lets the camera app write into the
            // private path.
            imageUri = FileProvider.getUriForFile(this, getString(R.string.app_name) + ".provider", out);

            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // Permissions are granted before EXTRA_OUTPUT is added; with EXTRA_OUTPUT the camera
            // writes its picture to imageUri rather than returning it in the Intent.
            giveCameraPermission(this, intent, imageUri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, REQUEST_CAMERA);
        }
        // Returns true for every item, so any selection is treated as handled here.
        return true;
    }

    /**
     * Grants read and write on imageUri to every activity that can handle intent. On KITKAT and
     * below only these per-package grants are used; on newer versions the flags are also set on
     * the intent itself.
     */
    public void giveCameraPermission(AppCompatActivity activity, Intent intent, Uri imageUri)
    {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
        {
            List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList)
            {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

        }
        else
        {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList)
            {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
    }

    /**
     * Builds a new path named after the current time in milliseconds, e.g. 12345.jpg, inside an
     * app_name folder. The folder is on external storage when isSDCard allows it, else under the
     * app's private files directory. Only the folder is created here; the file itself is left for
     * the camera to write.
     */
    public File getFileToSavePhoto(Context context)
    {
        String filename = System.currentTimeMillis() + ".jpg";
        File out;
        if ( isSDCard() )
        {
            out = Environment.getExternalStorageDirectory();
            File folder = new File(out, context.getString(R.string.app_name));
            folder.mkdirs();

            out = new File(folder, filename);

            Log.d("FileHelper", "Existe SD CARD. Path a guardar imagen: "+ out.getPath() );
        }
        else
        {
            out = context.getFilesDir();
            File folder = new File(out, context.getString(R.string.app_name));
            folder.mkdirs();

            out = new File(folder, filename);

            Log.d("FileHelper", "NO Existe SD CARD. Path a guardar imagen: "+ out.getPath() );
        }

        return out;
    }

    /**
     * Returns true only for MEDIA_MOUNTED. Read-only gives available true and writable false, so
     * the equality fails; any other state gives false and false, which are equal but not writable.
     */
    private static boolean isSDCard()
    {
        String state = Environment.getExternalStorageState();

        boolean mExternalStorageAvailable;
        boolean mExternalStorageWriteable;

        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        }
        else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
        {
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        }
        else
        {
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        return ( mExternalStorageAvailable == mExternalStorageWriteable ) && ( mExternalStorageWriteable );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Gallery and camera results both lead to doCrop, whose reply arrives under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE; only the crop branches replace the picture.
        switch (requestCode)
        {
            case REQUEST_GALLERY   :
            {
                if(resultCode == RESULT_OK)
                {
                    // The gallery Uri overwrites any earlier camera Uri, so doCrop always crops
                    // the latest choice.
                    imageUri = data.getData();

                    this.doCrop();

                }
                break;
            }
            case REQUEST_CAMERA:
            {
                if(resultCode == RESULT_OK)
                {
                    // Relies on imageUri having been set in onContextItemSelected before the
                    // capture started.
                    if(imageUri != null) {

                        this.doCrop();

                    }
                }
                break;
            }
            case CROP_FROM_CAMERA:
            {
                if(resultCode == RESULT_OK)
                {
                    Bundle extras = data.getExtras();

                    if (extras != null )
                    {
                        // This branch expects the picture as a Bitmap in the reply's "data" extra.
                        Bitmap photo = extras.getParcelable("data");

                        profileImageView.setImageBitmap( photo );

                        imageChanged = true;
                    }

                }
                break;
            }
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
            {
                // Reads the cropper's reply from data; on success its Uri points to the cropped
                // image file.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);

                if (resultCode == RESULT_OK)
                {
                    Uri resultUri = result.getUri();

                    try
                    {
                        InputStream is = getContentResolver().openInputStream(resultUri);
                        // ARGB_8888 keeps 4 bytes per pixel and inSampleSize 1 decodes without
                        // downsampling, so the picture keeps the size the cropper produced.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inSampleSize = 1;
                        options.inScreenDensity = DisplayMetrics.DENSITY_LOW;

                        Bitmap pic = BitmapFactory.decodeStream(is, null, options);
                        is.close();

                        profileImageView.setImageBitmap(pic);

                        // imageChanged is set only after the decode; an exception from opening or
                        // decoding is logged and leaves the picture and the flag as they were.
                        imageChanged = true;

                    }
                    catch (Exception e)
                    {
                        Log.e(TAG, "showImage error. " + e.getMessage() );
                        e.printStackTrace();
                    }

                }
                else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)
                {
                    result.getError();
                }
                break;
            }
            // Other request codes are passed on to the superclass.
            default: super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void doCrop()
    {
        // Starts the cropper on imageUri with a fixed 1:1 aspect (100:100) and a requested output
        // of 200x200 pixels.
        CropImage.activity(imageUri).setAspectRatio(100,100).setFixAspectRatio(true).setRequestedSize(200,200).start(this);
    }

}
