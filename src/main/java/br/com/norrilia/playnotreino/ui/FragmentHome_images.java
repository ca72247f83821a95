/*
 * Shows one highlight image, decoded from the file named by the "path" and "name" arguments. The
 * image starts fully transparent so FragmentHome's page transformer can fade it in.
 */
package br.com.norrilia.playnotreino.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.norrilia.playnotreino.R;

import java.io.File;

public class FragmentHome_images extends Fragment {

	private ImageView imgDestaque;
	private String imagesPath;

	private String fileName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragmente_home_images, container, false);
		
		
		// Both arguments must be set before the fragment is shown; without arguments p is null.
		Bundle p = getArguments();
		imagesPath = p.getString("path");
		fileName = p.getString("name");
		
		imgDestaque = (ImageView) rootView.findViewById(R.id.imageview_destaque);
		// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
		// which leaves the view empty.
		imgDestaque.setImageBitmap(BitmapFactory.decodeFile(imagesPath + File.separator + fileName));

        //Responsável por dar o efeito ao colocar imagem
		imgDestaque.setAlpha(0f);
		
		return rootView;
	}


}
