/*
 * Shows the signed-in user's profile so they can edit it and change the picture. On creation it
 * requests the profile with the credentials kept in SharedPreferences and fills the five fields
 * from a reply split on ";;". Saving sends the fields through LoginUtil; when the picture was
 * changed, it uploads the picture before returning to LoginActivity with the new credentials. The
 * picture comes from the gallery or the camera, goes through the CropImage library, and is decoded
 * into the ImageView, which sets imageChanged for the save path to read. imageUri carries the
 * picked or captured image from the menu handler through onActivityResult to doCrop.
 */
package com.brireVio;

import android.annotation.TargetApi;
import android.app.Activity;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrodor.asyncTask.MyAsyncTask;
import com.brireVio.utils.LoginUtil;
import com.brireVio.utils.SharedPreferencesHelper;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class ProfileActivity extends AppCompatActivity {
    private EditText editUsername;
    private EditText editPass;
    private EditText editCompleteName;
    private EditText editEmail;
    private EditText editPhone ;
    private ImageView profileImageView;
    /**
     * Set to true only after a cropped or returned bitmap is shown in the ImageView; saveUser
     * reads it to decide whether an upload must run before leaving.
     */
    private boolean imageChanged = false;
    static final String TAG = "PadelApp";
    // Indica el tipo de requerimiento
    private static final int REQUEST_GALLERY = 0; // Galería.
    private static final int REQUEST_CAMERA = 1; // Cámara.
    private static final int CROP_FROM_CAMERA = 2; // Recortar imagen.
    /**
     * Holds either the FileProvider Uri of the camera output file or the Uri the gallery returned;
     * doCrop always crops whatever is here at the time.
     */
    private Uri imageUri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_layout);
        editUsername= (EditText)findViewById(R.id.txtUsername);
        editUsername.setText("");
        editPass= (EditText)findViewById(R.id.txtPassword);
        editPass.setText("");
        editCompleteName= (EditText)findViewById(R.id.txtCompleteName);
        editCompleteName.setText("");
        editEmail= (EditText)findViewById(R.id.txtEmail);
        editEmail.setText("");
        editPhone = (EditText)findViewById(R.id.txtPhone);
        editPhone.setText("");

        profileImageView = (ImageView) findViewById(R.id.profile);

        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain tap opens the same menu as a long press; this works only because
                // registerForContextMenu below makes the activity build that menu.
                v.showContextMenu();
            }
        });
        registerForContextMenu(profileImageView);

        Button btnSave = (Button) findViewById(R.id.btn_save);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = editUsername.getText().toString().trim();
                String pass = editPass.getText().toString().trim();
                String completName = editCompleteName.getText().toString().trim();
                String email = editEmail.getText().toString().trim();
                String phone = editPhone.getText().toString().trim();
                // Only username and password are required, while name, email and phone may be sent
                // empty; because of trim, a password of spaces counts as empty.
                if (userName.length() == 0 || pass.length() == 0)
                {
                    Toast.makeText(ProfileActivity.this, R.string.error_edit_text ,Toast.LENGTH_SHORT).show();
                }
                else
                    saveUser(userName, pass,completName,email,phone);

            }
        });

        // The no-argument Handler is bound to the main thread's Looper since onCreate runs there,
        // so handleMessage may update the EditTexts directly.
        LoginUtil.getInstance().getUserProfile(ProfileActivity.this, SharedPreferencesHelper.getInstance(getApplicationContext()).getUser(),  SharedPreferencesHelper.getInstance(getApplicationContext()).getPass(), new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MyAsyncTask.EXCEPTION_ERROR) // Sin respuesta: los campos quedan vacíos
                    return;
                String ans = (String) msg.obj;
                // The -1 limit keeps trailing empty entries, so "ana;;pw;;;;;;" yields five
                // entries with empty name, email and phone instead of two, which would fail the
                // length check.
                String[] data = ans.split(";;", -1);
                if (data.length < 5) // Respuesta sin perfil (usuario o contraseña rechazados)
                    return;

                // Entries are read by position: username, password, full name, email, phone; any
                // entries after index 4 are ignored.
                editUsername.setText(data[0]);
                editPass.setText(data[1]);
                editCompleteName.setText(data[2]);
                editEmail.setText(data[3]);
                editPhone.setText(data[4]);
            }
        });

    }


    /**
     * Sends the edited fields through LoginUtil.saveProfile and reacts to the reply in the
     * handler: the reply text must be a decimal integer, as Integer.valueOf throws otherwise, with
     * 1 meaning saved, 2 meaning failed and 3 meaning the username is taken.
     */
    private void saveUser(final String userName, final String pass, final String completName, final String email, final String phone) {
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Dismisses the activity-managed dialog with id 0 before any outcome is handled,
                // so it closes whether the call succeeded or not.
                removeDialog(0);
                if (msg.what == MyAsyncTask.ACCEPT_REQUEST){
                    String answer = (String) msg.obj;
                    int ans = Integer.valueOf(answer);
                    if(ans == 1){ // Si la operacion terminó satisfactoriamente
                        // With a new picture, the move to LoginActivity waits for
                        // sendProfileImage's handler so the upload completes first; the password
                        // is stored on both paths so the next login uses the new one.
                        if (imageChanged) {
                            SharedPreferencesHelper.getInstance(getApplicationContext()).setPass(pass);
                            sendProfileImage(userName,pass);
                        }
                        else{
                            SharedPreferencesHelper.getInstance(getApplicationContext()).setPass(pass);
                            Intent myIntent = new Intent(ProfileActivity.this, LoginActivity.class);
                            myIntent.putExtra("user", userName);
                            myIntent.putExtra("pass", pass);
                            ProfileActivity.this.startActivity(myIntent);
                            ProfileActivity.this.finish();
                        }
                    }
                    // Codes other than 1, 2 and 3 fall through every check and show nothing.
                    if (ans == 2) // Si la operacion de registro terminó con errores
                        showDialog(ProfileActivity.this.getString(R.string.registration_failed), "Error",false);
                    if (ans == 3) // El usuario de Usuario ya existe.
                        showDialog(ProfileActivity.this.getString(R.string.registration_failed_user_exists),"Error",false);
                }
                // Checked separately from ACCEPT_REQUEST; a message with any other what value only
                // dismisses the dialog.
                if(msg.what == MyAsyncTask.EXCEPTION_ERROR){ // Si recibí una excepción de todo el registro... No importa el mensaje
                    Log.e("error gcm", "error");
                    showDialog(ProfileActivity.this.getString(R.string.registration_failed),"Error",false);
                }

            }
        };

        LoginUtil.getInstance().saveProfile(ProfileActivity.this, userName, pass, completName, email, phone, handler);
    }

    /**
     * Uploads the bitmap now shown in the ImageView; when the upload is accepted it does what the
     * no-picture success path does: stores the password, opens LoginActivity with user and pass
     * extras, and finishes.
     */
    private void sendProfileImage(final String userName, final String pass) {
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                removeDialog(0);
                if (msg.what == MyAsyncTask.ACCEPT_REQUEST){
                    SharedPreferencesHelper.getInstance(getApplicationContext()).setPass(pass);
                    Intent myIntent = new Intent(ProfileActivity.this, LoginActivity.class);
                    myIntent.putExtra("user", userName);
                    myIntent.putExtra("pass", pass);
                    ProfileActivity.this.startActivity(myIntent);
                    ProfileActivity.this.finish();
                }
                if(msg.what == MyAsyncTask.EXCEPTION_ERROR){ // Si recibí una excepción de todo el registro... No importa el mensaje
                    Log.e("error gcm", "error");
                    showDialog(ProfileActivity.this.getString(R.string.registration_failed),"Error",false);
                }

            }
        };
        // The cast needs a BitmapDrawable; this method is reached only when imageChanged is true,
        // which is set right after setImageBitmap in onActivityResult.
        Bitmap bitmap = ((BitmapDrawable)profileImageView.getDrawable()).getBitmap();
        LoginUtil.getInstance().sendProfileImage(ProfileActivity.this, userName,bitmap, handler);

    }
    /**
     * Builds an alert that the back button cannot dismiss because of setCancelable(false); its
     * single OK button only closes it.
     */
    private void showDialog(String message, String title, boolean finish){
        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        }) ;
        builder.setMessage(message).setTitle(title);
        builder.setCancelable(false);
        builder.show();

    }


    /**
     * Returns the bitmap's memory size in bytes; before API 12 getByteCount is not available, so
     * it uses row bytes times height, e.g. 200x200 ARGB_8888 gives 800 * 200 = 160000.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1) // Indica el nivel mínimo de API que necesita el método o clase. Ignora advertencias.
    protected int sizeOf(Bitmap data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return data.getRowBytes() * data.getHeight();
        } else {
            return data.getByteCount();
        }
    }

    // CON LA CÁMARA // Context Menu: es un menu que aparece al presionar el contenido(View) por un rato
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The inflated menu holds the gallery and camera items that onContextItemSelected checks
        // by id.
        getMenuInflater().inflate(R.menu.menu_context_new_image, menu);
    }

    // Segun lo que elija el usuario (de las opciones del Context Menu) será lo que haré
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.CtxImageGalery) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(intent, REQUEST_GALLERY);
        }

        else if (item.getItemId() == R.id.CtxImageCamara) {
            // Se le indica una ruta para que guarde la imagen que va a tomar
            Intent intent = new Intent();

            // A new timestamped file is made on each capture so earlier photos are not
            // overwritten; the authority passed next must match a FileProvider registered for the
            // app.
            File filesToSavePhoto = getFileToSavePhoto(ProfileActivity.this);
            Log.i(TAG, "newPhotoFromCamera fileout: " + filesToSavePhoto.getAbsoluteFile().toString());
            imageUri = FileProvider.getUriForFile(ProfileActivity.this,
                    getString(R.string.app_name) + ".provider", filesToSavePhoto);

            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // Grants go to every activity that can handle the capture intent, so whichever camera
            // app the user picks can write to the Uri.
            giveCameraPermission(ProfileActivity.this,intent,imageUri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, REQUEST_CAMERA);
        }
        // Returns true for any item, so the selection counts as handled even for ids it does not
        // check.
        return true;
    }

    // Concede permisos de lectura/escritura sobre la Uri a las apps que pueden tomar la foto
    public void giveCameraPermission(AppCompatActivity activity, Intent intent, Uri imageUri) {
        // From Lollipop on, the platform copies the output Uri into the intent's ClipData, so
        // flags added to the intent reach the camera app; on KitKat and below only the explicit
        // grantUriPermission calls give that access.
        int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, imageUri, flags);
            }
        } else {
            intent.addFlags(flags);
            List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, imageUri, flags);
            }
        }
    }

    // Devuelve el fichero donde se guardará la foto, en la SD si está disponible o en la memoria interna
    public File getFileToSavePhoto(Context context) {
        // The name is the current epoch milliseconds plus ".jpg", e.g. 1000 gives "1000.jpg".
        String filename = System.currentTimeMillis() + ".jpg";
        File out;
        if (isSDCard()) {
            File externalDir = Environment.getExternalStorageDirectory();
            File folder = new File(externalDir, context.getString(R.string.app_name));
            // mkdirs returns false when the folder already exists, and its result is not checked,
            // so repeated captures reuse the folder.
            folder.mkdirs();
            out = new File(folder, filename);
            Log.d("FileHelper", "Existe SD CARD. Path a guardar imagen: " + out.getPath());
        } else {
            // Fallback: a folder named after the app inside the app's internal files directory.
            out = context.getFilesDir();
            File folder = new File(out, context.getString(R.string.app_name));
            folder.mkdirs();
            out = new File(folder, filename);
            Log.d("FileHelper", "NO Existe SD CARD. Path a guardar imagen: " + out.getPath());
        }
        return out;
    }

    // Indica si la SD está montada y se puede escribir en ella
    private static boolean isSDCard() {
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable;
        boolean mExternalStorageWriteable;
        // Only MEDIA_MOUNTED counts as usable; a read-only mount or any other state sends the
        // photo to internal storage.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            mExternalStorageAvailable = false;
            mExternalStorageWriteable = false;
        }
        return mExternalStorageAvailable && mExternalStorageWriteable;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery and camera results both go to doCrop, and the cropper's result comes back under
        // CropImage's own request code, where it is decoded into the ImageView.
        switch (requestCode) {
            case REQUEST_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery Uri replaces imageUri, so any Uri left from an earlier camera
                    // request is dropped.
                    imageUri = data.getData();
                    // data es el resultado de la accion que se haya hecho en el otro Activity
                    doCrop();
                }
                break;

            case REQUEST_CAMERA:
                // With EXTRA_OUTPUT the camera writes to the file and the returned intent may be
                // null, so only imageUri is checked here.
                if (resultCode == Activity.RESULT_OK && imageUri != null) {
                    doCrop();
                }
                break;

            case CROP_FROM_CAMERA:
                // data es el resultado de la accion que se haya hecho en el otro Activity
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // Reads the bitmap from the "data" extra; a result without extras leaves
                        // the picture and imageChanged unchanged.
                        Bitmap photo = extras.getParcelable("data");
                        profileImageView.setImageBitmap(photo);
                        imageChanged = true;
                    }
                }

                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // Read before resultCode is checked because the same result object gives the
                // cropped Uri on success and the error otherwise.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    try {
                        InputStream is = getContentResolver().openInputStream(resultUri);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Full-color decoding at sample size 1 keeps the cropped image's full
                        // resolution, which doCrop has asked to be 200x200.
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inSampleSize = 1;
                        options.inScreenDensity = DisplayMetrics.DENSITY_LOW;
                        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
                        is.close();

                        profileImageView.setImageBitmap(bitmap);
                        imageChanged = true;
                    } catch (Exception e) {
                        Log.e(TAG, "showImage error. " + e.getMessage());
                        e.printStackTrace();
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                }

                break;

            default:
                // Request codes not handled here go to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Starts the CropImage activity on imageUri with a fixed 1:1 frame and a requested 200x200
     * output; its result arrives under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void doCrop() {
        CropImage.activity(imageUri)
                .setAspectRatio(100,100)
                .setFixAspectRatio(true)
                .setRequestedSize(200,200)
                .start(this);
    }
}
