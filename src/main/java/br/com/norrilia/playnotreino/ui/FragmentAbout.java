/*
 * Builds the about screen. onCreateView inflates the layout, binds its views, wires the
 * social-media, map and footer click handlers, fills the contact text from string resources and
 * hides each contact field whose resource is empty. It then reads the first trainer record from
 * TableTrainerInfo. If that trainer has a first name, it renders the biography as HTML in a
 * WebView and starts a background download of the trainer photo. The embedded MapView is created
 * here but its container is hidden. The other lifecycle overrides only forward events to it, so
 * they depend on onCreateView having assigned it.
 */
package br.com.norrilia.playnotreino.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.database.TableTrainerInfo;
import br.com.norrilia.playnotreino.objects.Trainer;
import br.com.norrilia.playnotreino.tasks.DownloadAnimationTask;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.DesignUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.List;

public class FragmentAbout extends Fragment implements OnMapReadyCallback {
    private static final String TAG = "FragmentAbout";
    private ImageView img_facebook, img_instagram, img_youtube, img_norrilia, img_bio_foto;
    private TextView txt_name, txt_type, txt_email, txt_website, txt_phone, txt_address;
    private LinearLayout txt_openmap;
    private WebView web_about;
    private LinearLayout lyt_about;
    private RelativeLayout layout_maps;
    private ProgressBar prgFoto;


    /**
     * MapView needs each host lifecycle event forwarded to it. onPause, onDestroy,
     * onSaveInstanceState, onLowMemory and onResume do this, and all of them read this field as
     * set in onCreateView.
     */
    MapView mMapView;

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }


    @Override
    public void onResume() {
        super.onResume();
        UtilLog.LOGD(TAG, "onResume");
        mMapView.onResume();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UtilLog.LOGD(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);

        txt_name = (TextView) rootView.findViewById(R.id.txt_name);
        txt_type = (TextView) rootView.findViewById(R.id.txt_type);
        txt_email = (TextView) rootView.findViewById(R.id.txt_email);
        txt_website = (TextView) rootView.findViewById(R.id.txt_website);
        txt_phone = (TextView) rootView.findViewById(R.id.txt_phone);
        img_facebook = (ImageView) rootView.findViewById(R.id.img_facebook);
        img_instagram = (ImageView) rootView.findViewById(R.id.img_instagram);
        img_youtube = (ImageView) rootView.findViewById(R.id.img_youtube);

        web_about = (WebView) rootView.findViewById(R.id.web_about);
        img_norrilia = (ImageView) rootView.findViewById(R.id.img_norrilia);
        prgFoto = (ProgressBar) rootView.findViewById(R.id.prg_bio_foto);
        img_bio_foto = (ImageView) rootView.findViewById(R.id.img_bio_foto);
        lyt_about = (LinearLayout) rootView.findViewById(R.id.lyt_about);
        txt_openmap = (LinearLayout) rootView.findViewById(R.id.txt_openmap);
        txt_address = (TextView) rootView.findViewById(R.id.txt_addres);
        layout_maps = (RelativeLayout) rootView.findViewById(R.id.lyt_maps);

        // Initializes maps, then gets the MapView from the XML layout and creates it
        MapsInitializer.initialize(this.getActivity());


        mMapView = (MapView) rootView.findViewById(R.id.map);
        // The map receives the same saved bundle that onSaveInstanceState writes into, and it gets
        // it before getMapAsync, so its state is restored first.
        mMapView.onCreate(savedInstanceState);
        // This fragment is the callback, and its onMapReady body is empty, so the map is only
        // initialised.
        mMapView.getMapAsync(this);


        // The map container is hidden right after creation. Users reach a map through the
        // txt_openmap handler, which starts MapsMarkerActivity.
        layout_maps.setVisibility(View.GONE); // oculta o mapa

        // The condition tests a fixed non-empty literal, so it is false and the Facebook icon is
        // made visible; the same URL is repeated in getFacebookPageURL.
        if ("https://www.facebook.com/samplegym" == null || "https://www.facebook.com/samplegym".equals("") || "https://www.facebook.com/samplegym".length() == 0) {
            img_facebook.setVisibility(View.GONE);
        } else {
            img_facebook.setVisibility(View.VISIBLE);
        }

        img_facebook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                // getFacebookPageURL chooses an app deep link or the plain web URL, depending on
                // whether the Facebook app is installed and enabled.
                browserIntent.setData(Uri.parse(getFacebookPageURL(getActivity())));
                startActivity(browserIntent);
            }
        });


        if ("https://www.instagram.com/samplegym" == null || "https://www.instagram.com/samplegym".equals("") || "https://www.instagram.com/samplegym".length() == 0) {
            img_instagram.setVisibility(View.GONE);
        } else {
            img_instagram.setVisibility(View.VISIBLE);
        }


        img_instagram.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                String likeUrl = "https://www.instagram.com/samplegym";
                // The username is everything after the last slash, so a URL ending in /name gives
                // name. That name goes into the _u profile form that the Instagram app opens.
                int splitIndex = likeUrl.lastIndexOf("/");
                String user = likeUrl.substring(splitIndex + 1);
                Uri uri = Uri.parse("http://instagram.com/_u/" + user);
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                // Binding the intent to the Instagram package makes startActivity throw
                // ActivityNotFoundException when no such app is installed. The catch then opens
                // the plain profile URL for the same user in any viewer.
                likeIng.setPackage("com.instagram.android");

                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/" + user)));
                }


            }
        });


        txt_openmap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent mapa = new Intent(getActivity(), MapsMarkerActivity.class);
                startActivity(mapa);
            }
        });


        // The tested value is an empty literal, so this condition is true and the YouTube icon is
        // hidden.
        if ("" == null || "".equals("") || "".length() == 0) {
            img_youtube.setVisibility(View.GONE);
        } else {
            img_youtube.setVisibility(View.VISIBLE);
        }

        img_youtube.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The intent first targets the YouTube app; if nothing handles it, the catch
                    // retries with an unrestricted ACTION_VIEW.
                    intent.setPackage("com.google.android.youtube");
                    intent.setData(Uri.parse(""));

                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(""));
                    startActivity(browserIntent);
                }
            }
        });


        img_norrilia.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.vendor.example"));
                startActivity(browserIntent);
            }
        });

        txt_name.setText(getResources().getString(R.string.about_name));
        txt_email.setText(getResources().getString(R.string.about_email));
        txt_phone.setText(getResources().getString(R.string.about_phone));
        txt_website.setText(getResources().getString(R.string.about_site));

        // The same resources are read again to decide visibility. A field whose string is empty is
        // set to GONE, which also removes its space from the layout.
        String site = getResources().getString(R.string.about_site);
        String phone = getResources().getString(R.string.about_phone);
        String address = getResources().getString(R.string.about_address);


        if (site == null || site.equals("") || site.length() == 0) {
            txt_website.setVisibility(View.GONE);
        } else {
            txt_website.setVisibility(View.VISIBLE);
        }


        if (address == null || address.equals("") || address.length() == 0) {
            txt_address.setVisibility(View.GONE);
        } else {
            txt_address.setVisibility(View.VISIBLE);
        }

        if (phone == null || phone.equals("") || phone.length() == 0) {
            txt_phone.setVisibility(View.GONE);
        } else {
            txt_phone.setVisibility(View.VISIBLE);
        }


        // Only the first trainer row is used. With zero rows, a null first row or a trainer
        // without a first name, neither the biography nor the photo is touched, and both keep
        // their layout defaults.
        TableTrainerInfo tableInfo = new TableTrainerInfo(getActivity());

        if (tableInfo.getTrainerInfoCount() > 0) {

            Trainer objTrainer = tableInfo.getAllTrainerInfo().get(0);

            if (objTrainer != null) {
                // A trainer with no first name, null or empty, shows no biography.
                if (objTrainer.getFirstName() != null && objTrainer.getFirstName().length() > 0) {

                    // BIO
                    if (objTrainer.getBiography() != null) {
                        // The literal text "null" is treated like a missing biography, so it hides
                        // the section the same way null and empty text do.
                        if (!"null".equals(objTrainer.getBiography())) {
                            if (objTrainer.getBiography().length() > 0) {
                                lyt_about.setVisibility(View.VISIBLE);


                                // Each two-character sequence of backslash then n in the stored
                                // text becomes an HTML line break. For example, a stored
                                // "Coach\nRunner" renders on two lines.
                                String about_mobi = objTrainer.getBiography().replace("\\n", "<br/>");
                                int size = 16;

                                // The biography is wrapped in a justified body whose colour comes
                                // from DesignUtils.getTextColor applied to the text1 colour and is
                                // placed inside rgba(). size fills the %dpx slot, giving 16px text
                                // with 5px top and 8px side margins.
                                String html = String.format("<html><body style='text-align:justify;color:rgba(%s);font-size:%dpx;margin: 5px 8px 0px 8px;'>%s</body></html>",
                                        DesignUtils.getTextColor(getResources().getColor(R.color.text1)),
                                        size,
                                        about_mobi);

                                // With a null base URL and a null history URL the HTML string is
                                // loaded directly; the utf-8 encoding matches the Java string's
                                // text.
                                web_about.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

                                // A transparent background lets the layout's own background show
                                // behind the text.
                                web_about.setBackgroundColor(Color.TRANSPARENT);
                                web_about.setVerticalScrollBarEnabled(false);
                                web_about.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

                            } else {
                                lyt_about.setVisibility(View.GONE);
                            }
                        } else {
                            lyt_about.setVisibility(View.GONE);
                        }
                    } else {
                        lyt_about.setVisibility(View.GONE);
                    }


                    // Imagem

                    if (objTrainer.getImage() != null) {
                        // The download starts only when the image path is non-empty and a network
                        // is available; otherwise img_bio_foto keeps what the layout gives it.
                        if (objTrainer.getImage().length() > 0 && AndroidUtils.isNetworkAvailable(getActivity())) {

                            // prgFoto is passed to DownloadAnimationTask together with a
                            // one-element array holding the image path.
                            new DownloadAnimationTask(getActivity(), new String[]{objTrainer.getImage()}, prgFoto, new DownloadAnimationTask.AnimationCallback() {
                                @Override
                                public void callback(List<String> downloadedImages) {
                                    // Only the first downloaded path is decoded into the photo; an
                                    // empty result list leaves the image unchanged.
                                    if (downloadedImages.size() > 0) {

                                        img_bio_foto.setImageBitmap(BitmapFactory.decodeFile(downloadedImages.get(0)));

                                    }
                                }
                            }).execute();
                        }
                    }


                }
            }
        }


        return rootView;
    }

    /**
     * Returns an app link when the Facebook app is installed and enabled: the facewebmodal form
     * wrapping the web URL at or above a fixed version code, and a page link below it. A disabled
     * app, or a NameNotFoundException from either package lookup, returns the plain web URL.
     */
    public String getFacebookPageURL(Context context) {
        String FACEBOOK_URL = "https://www.facebook.com/samplegym";
        String facebookPackageName = "com.facebook.katana";
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo(facebookPackageName, 0).versionCode;
            boolean enabled = packageManager.getApplicationInfo(facebookPackageName, 0).enabled;
            if (enabled) {
                if (versionCode >= 3002850) {
                    return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
                } else {
                    return "fb://page/samplegym";
                }
            } else return FACEBOOK_URL; //normal web url
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }

    /**
     * Builds a view intent for an Instagram profile. If the app's package info is found, one
     * trailing slash is stripped and the last path segment becomes the username, so ".../name/"
     * yields the _u form for name, bound to the app. Otherwise the given URL is used unchanged,
     * with no package set.
     */
    public static Intent newInstagramProfileIntent(PackageManager pm, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            if (pm.getPackageInfo("com.instagram.android", 0) != null) {
                if (url.endsWith("/")) {
                    url = url.substring(0, url.length() - 1);
                }
                final String username = url.substring(url.lastIndexOf("/") + 1);
                // http://instagram.com/_u/<username>
                intent.setData(Uri.parse("http://instagram.com/_u/" + username));
                intent.setPackage("com.instagram.android");
                return intent;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // falls back to the given profile URL
        intent.setData(Uri.parse(url));
        return intent;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }
}
