package com.mellatro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.airdemon.Myin;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Shows one page of scraped gallery images, with previous and next buttons and an interstitial on
 * every second page change.
 */
public class MainActivity extends Activity implements AdListener{
		
		/*INTERSTITIAL*/
		protected InterstitialAd interstitial;
		/**
		 * Each call builds a new interstitial, and onReceiveAd shows it as soon as it loads, so
		 * one is never shown twice.
		 */
		public void creaIntersticial()
		{
			
			// Create and initialize the ad.
			interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
			// Create ad request; may add optional parameters before building
			AdRequest adRequest = new AdRequest();
			// Associate an AdListener with the InterstitialAd object.
			interstitial.setAdListener(this);
			// Send for the interstitial ad to be loaded
			interstitial.loadAd(adRequest);
			// Once a full screen ad has been loaded it can be displayed, see
			// onReceiveAd()
			// once it is dismissed it needs to be loaded again for the next
			// presentation
		}
		
		/*FIN INTERSTITIAL*/
		@Override
		public void onResume() {
		  super.onResume();
		  MobclickAgent.onResume(this);
		}

		@Override
		public void onPause() {
		  super.onPause();
		  MobclickAgent.onPause(this);
		}
		/*Declaracion de Variables*/
		ListView listview;
		Button anterior,siguiente;
		int numero_paginas;
		TextView pagina_textview;
		Boolean mostrando_pdialog = false;
		ScrollView sv;
		/**
		 * Counts page changes and is reset at 2, so an interstitial is requested on every second
		 * click.
		 */
		int contador_intersticial = 0;
		/**
		 * One-based. Page 1 uses the base URL and is the only page that reads the page count.
		 */
		int num_pagina_mostrar = 1;
		/**
		 * The page whose label and rows are shown; Cancel puts num_pagina_mostrar back to it.
		 */
		int num_pagina_mostrada = 1;
		
		
    public void rellenaCategorias()
    {
    	//Cargamos Novedades
    	rellenaNovedadesComentarios();
    }
	public void rellenaNovedadesComentarios()
	{
       MyScanAdapter adapter = new MyScanAdapter(MainActivity.this, arrayListImagenes);
       listview.setAdapter(adapter);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
	 		super.onCreate(savedInstanceState);
	 		
	 		Myin.All(this);
	 		
	 		// Must come before setContentView, or the window feature request throws.
	 		requestWindowFeature(Window.FEATURE_NO_TITLE);
	 		setContentView(R.layout.main);
	 		AdView adview = (AdView)findViewById(R.id.adView);
	 		AdRequest adRequest = new AdRequest();
	 		adview.loadAd(adRequest);

	 		/*Relleno Variables*/
	 		listview = (ListView) findViewById(R.id.listado);
	 		pagina_textview = (TextView)findViewById(R.id.pagina);
	 		anterior = (Button)findViewById(R.id.anterior);
	 		siguiente = (Button)findViewById(R.id.siguiente);
	 		
	 		/*Fin relleno variables*/
		 		
	 	 		//Lanzar mediante proceso asincrono
	 		 new rellenaListado().execute();
			 		
			 		
			 anterior.setOnClickListener(new View.OnClickListener() {
							            
			 	public void onClick(View v) {
			 		// Both buttons count toward the same interstitial counter.
			 		contador_intersticial++;
			 		if(contador_intersticial==2){
			 			contador_intersticial=0;
			 			creaIntersticial();
			 		}
			 		
			 		
			 		
			 		// There is no lower bound here; the button is hidden on page 1 instead.
			 		num_pagina_mostrar--;
			 		new rellenaListado().execute();
			 	
						            }});
			 
			 
			 siguiente.setOnClickListener(new View.OnClickListener() {
	            
								 	public void onClick(View v) {
								 		contador_intersticial++;
								 		if(contador_intersticial==2){
								 			contador_intersticial=0;
								 			creaIntersticial();
								 		}
								 		
									 		// The upper bound is kept only by hiding this button
									 		// on the last page.
									 		num_pagina_mostrar++;
									 		new rellenaListado().execute();
							 	      }});
									 			
						
	 		
	 	}
			ProgressDialog pDialog;
			
			/**
			 * Fetches page num_pagina_mostrar as read when the background work runs, and fills a
			 * new image list.
			 */
			class rellenaListado extends AsyncTask<String, String, String> {
				 
		        /**
		         * Before starting background thread
		         * Show Progress Dialog
		         * */
				@Override
		        protected void onPreExecute() {
		            super.onPreExecute();
							        		pDialog = new ProgressDialog(MainActivity.this);
							        		pDialog.setMessage("Recuperando datos...");
							        		pDialog.setIndeterminate(false);
							        		// Only the Cancel button closes the dialog, and it
							        		// also cancels the task.
							        		pDialog.setCancelable(false);
							        		pDialog.setCanceledOnTouchOutside(false);
							        		pDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel",
							        	            new DialogInterface.OnClickListener() {
							        	                public void onClick(
							        	                        DialogInterface dialog, int which) {
							        	                    dialog.dismiss();
							        	                    // The counter goes back to the page still shown.
							        	                    num_pagina_mostrar = num_pagina_mostrada;
							        	                    // cancel(true) interrupts the download, and
							        	                    // onPostExecute then does not run.
							        	                    rellenaListado.this.cancel(true);
							        	                }
							        	            });
							        		pDialog.show();	
		        }
		 
		        
		        /**
		         * getting the image addresses and the page count from url
		         * */
		        protected String doInBackground(String... args) {
		        	URL url = null;
					try {
						if(num_pagina_mostrar == 1){
							url = new URL("http://gallery.example");
						}else{
							url = new URL("http://gallery.example/page/"+num_pagina_mostrar+"/");
						}
					} catch (MalformedURLException e2) {
						e2.printStackTrace();
					}
		        	HttpURLConnection con = null;
					try {
						con = (HttpURLConnection) url.openConnection();
						// Redirects are not followed, so a redirect reply is read as it is and
						// holds no entries.
						con.setInstanceFollowRedirects(false);
						con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/31.0.1650.57 Safari/537.36");
						con.setRequestProperty("Accept-Language", "es-ES,es;q=0.8");
						con.connect();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
									
					StringBuffer response = new StringBuffer();
					StringBuffer responsePaginacion = new StringBuffer();
					
					// Only lines from the first entry-content marker up to the line before the
					// second one are kept.
					int contador_entrys = 0;
					BufferedReader in = null;
					Boolean	extra = false;
			  		try {
						in = new BufferedReader(
						new InputStreamReader(con.getInputStream()));
						String inputLine;	 
						while ((inputLine = in.readLine()) != null) {
							if(inputLine.contains("entry-content")){
								contador_entrys++;
							}
							if(contador_entrys==1){
								response.append(inputLine);
								
							}
							// Pagination markup is gathered only on page 1, since numero_paginas
							// is parsed once.
							if(num_pagina_mostrar == 1){
								if(inputLine.contains("<span class='current'>")){
									responsePaginacion.append(inputLine);
									
								}
							}
								
						}
						
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					String respuesta = response.toString();
					 // A new list: the shown adapter keeps the previous page's images until
					 // onPostExecute hands this one to a new adapter.
					 arrayListImagenes = new ArrayList<String>();
					// Example: src="a.jpg" alt="x" yields a.jpg; scanning then resumes 6
					// characters after the alt that ends it.
					while(respuesta.contains("src=\"")&&respuesta.contains("\" alt")){
						String imagen = respuesta.substring(respuesta.indexOf("src=\"")+5,respuesta.indexOf("\" alt"));
						respuesta = respuesta.substring(respuesta.indexOf("\" alt")+8,respuesta.length());
						arrayListImagenes.add(imagen);
					}
					
					String respuestaPaginacion = responsePaginacion.toString();
					if(num_pagina_mostrar == 1 && respuestaPaginacion.contains("class=\"last\"") && respuestaPaginacion.contains("\">Last")){
						respuestaPaginacion = respuestaPaginacion.substring(respuestaPaginacion.indexOf("class=\"last\""),respuestaPaginacion.indexOf("\">Last"));
						respuestaPaginacion = respuestaPaginacion.replace("class=\"last\" href=\"http://gallery.example/page/", "");
						respuestaPaginacion = respuestaPaginacion.replace("/", "");
						System.out.println("hay : " + respuestaPaginacion + " paginas");
						// Without a Last link, numero_paginas keeps its earlier value, which is 0
						// on the first load.
						numero_paginas = Integer.parseInt(respuestaPaginacion);
					}
		            return null;
		        }
		 
		        /**
		         * After completing background task
		         * Dismiss the progress dialog
		         * **/
		        protected void onPostExecute(String result) {
		        	
		        	//Escribimos en el textview los datos de la pagina:
		        	
		        	pagina_textview.setText("Pagina " + num_pagina_mostrar + " de " +numero_paginas);
		        	num_pagina_mostrada = num_pagina_mostrar;
		        	//Borramos o Mostramos botones con los que pasamos pagina en el caso de ser X numero de página
		        	if(num_pagina_mostrar == numero_paginas){
		        		// Hidden on the last page. With no parsed count (0), the page never
		        		// matches and next stays visible.
		        		siguiente.setVisibility(View.INVISIBLE);
		        	}else{
		        		siguiente.setVisibility(View.VISIBLE);
		        	}
		        	// Hiding previous on page 1 keeps num_pagina_mostrar at 1 or more.
		        	if(num_pagina_mostrar == 1){
		        		anterior.setVisibility(View.INVISIBLE);
		        	}else{
		        		anterior.setVisibility(View.VISIBLE);
		        	}
		        	//FIN:Borramos o Mostramos botones
		        	
		        	//QUITAMOS DIALOG
		        	pDialog.dismiss();
		        	
		        	 // Rebuilds the adapter from the refilled list on the UI thread.
		        	 rellenaCategorias();
		        	 
		        	 pDialog.dismiss();
		        } 
		 
			}
				
				
			/**
			 * Filled in doInBackground and handed to each new MyScanAdapter.
			 */
			ArrayList<String> arrayListImagenes = new ArrayList<String>(); 
				public void onDismissScreen(Ad ad) {
				}
				public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
				}
				public void onLeaveApplication(Ad ad) {
				}
				public void onPresentScreen(Ad ad) {
				}
				/**
				 * Shows the interstitial as soon as it loads. creaIntersticial must have set
				 * interstitial first.
				 */
				public void onReceiveAd(Ad ad) {
					interstitial.show();
					
				}
				
}
