/*
 * Shows a paged diamond stock search in a list, and lets the user select rows to add to a cart,
 * send to a wish list or open an enquiry. The search criteria come from the launching Intent and
 * are posted, with page number, page size, sort field and sort order, to a server by
 * DownloadSearchFileAsync. Its onPostExecute hands the parsed Stock list to ShowData, which
 * rebuilds the adapter and rebinds every button and header handler. Next, Previous and the sort
 * headers only change the shared paging and sort fields and then start a new fetch. The wish list
 * is posted by MyWishListSyncTask and its reply is shown in a dialog.
 */
package in.zalvatro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the search criteria and paging and sort state that every fetch reads in the
 * background.
 */
public class SearchResult extends BaseMenu {
	
	/**
	 * One flag per sortable header: 0 colour, 1 weight, 2 clarity, 3 price, 4 shape. A true flag
	 * means the next click sorts ascending and then flips the flag, so the first click on any
	 * header is ascending.
	 */
	private boolean [] mAscendingOrder = {true,true,true,true,true};
	public Button btnNext,btnPre;
	/**
	 * Local store queried by the wish-list button; row 1 of the array from SelectData("3") is
	 * taken as the user name.
	 */
	localDb db=new localDb(this);
	MyCustomAdapter dataAdapter = null;
	/**
	 * Criteria strings read once from the Intent in onCreate and posted unchanged with every page
	 * request; wish holds the wish-list payload built by the wish button, and strStatusID and
	 * strError hold the wish-list reply.
	 */
	String sshape,scolor,sclarity,strError,strStatusID,wish,uname,ssym,slab,spol,sflo,
	scut,scMin,scMax,spMin,spMax;
	/**
	 * Holds the ids added to the cart on the last add-to-cart click, in the quoted,
	 * comma-separated form also stored in the cart.
	 */
	ArrayList<Stock> stockList;
	TextView textHead;
	Context context=this;
	public static String s2;

	/**
	 * Sort column and direction posted as fld and odr; the sort methods change them and reset to
	 * page 1 before refetching.
	 */
	public String field="FinalPrice";
	public String order="ASC";
	


	/**
	 * 1-based page number posted with each fetch; onPostExecute disables Previous while it is 1 or
	 * less.
	 */
	public int currentPage = 1;
	public int displayPerPage = 50;
	/**
	 * Set by the background fetch when the server returns an empty array; onPostExecute then
	 * disables Next.
	 */
	public boolean flgEndPage = false;
	/**
	 * Window bounds used only for the title "Result [f1-f2]". Next moves it up by 50, so page 1 at
	 * 0-50 becomes 50-100; Previous moves it back down, and every sort resets it to 0-50.
	 */
	int f1=0,f2=50;

	private ProgressDialog mProgressDialog;
     public AlertDialog.Builder ad;
     public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;
     
     @SuppressLint("NewApi")
     @Override
     public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // Window features must be requested before setContentView, so this call has to stay
          // ahead of the layout inflation below.
          requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
          setContentView(R.layout.searchresult);
          setSupportProgressBarIndeterminateVisibility(false);
          
      	  // Lets every call made on the main thread run without a StrictMode thread violation; the
      	  // check skips this on API levels up to 9.
      	  if (Build.VERSION.SDK_INT > 9) 
      	  {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
      		    StrictMode.setThreadPolicy(policy);
		  }
      	
  		RelativeLayout r1 = (RelativeLayout)findViewById(R.id.r1);
		changeFonts(r1);
		
        // Intent extras may be absent, leaving the field null; BasicNameValuePair then carries a
        // null value into the POST.
        Intent intent = getIntent();
        
        scMin = intent.getStringExtra("cMin");
    	scMax = intent.getStringExtra("cMax");
    	spMin = intent.getStringExtra("pMin");
    	spMax = intent.getStringExtra("pMax");
     	
     	sshape = intent.getStringExtra("shape");
		scolor = intent.getStringExtra("s");
		sclarity = intent.getStringExtra("Clarity");
		
		scut = intent.getStringExtra("strCut");
		spol = intent.getStringExtra("strPol");
		ssym = intent.getStringExtra("strSym");
		sflo = intent.getStringExtra("strFlo");
		slab = intent.getStringExtra("strLab");

		
		
		// Hidden until a fetch returns at least one row; ShowData toggles its visibility from the
		// result size.
		hrzl = (HorizontalScrollView) findViewById(R.id.my_scrollview);
		hrzl.setVisibility(View.INVISIBLE);
		setSupportProgressBarIndeterminateVisibility(true);
		
		// First fetch of page 1 with the default FinalPrice ASC sort; btnNext and btnPre are
		// assigned below, before the task's onPostExecute can run on the main thread, so they are
		// non-null when it toggles them.
		new DownloadSearchFileAsync().execute();
		
		btnNext = (Button)findViewById(R.id.button2);
		btnNext.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Only paging state changes here; ShowData posts the new currentPage, and the
				// server does the paging.
				currentPage++;
				f1 = f2;
				f2+=50;
				ShowData();
			}
		});
		
		btnPre = (Button)findViewById(R.id.button1);
		btnPre.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Mirror of Next: page and window both step back by one page of 50. The Previous
				// button is disabled on page 1, so this normally runs from page 2 or later.
				currentPage--;
				Log.d("f2", String.valueOf(f2));
				Log.d("f1", String.valueOf(f1));
				f2= f1;
				f1-=50;
				ShowData();
			}
		});
     }
     
     /**
      * Disables both paging buttons during the fetch so they cannot be clicked again before the
      * result arrives; onPostExecute enables them again from flgEndPage and currentPage.
      */
     public void ShowData()
     {
			btnNext.setEnabled(false);
			btnPre.setEnabled(false);
			setSupportProgressBarIndeterminateVisibility(true);
			new DownloadSearchFileAsync().execute();
     }
     
     @Override
 	protected Dialog onCreateDialog(int id) {
 		switch (id) {
 		case DIALOG_DOWNLOAD_JSON_PROGRESS: //we set this to 0
 			mProgressDialog = new ProgressDialog(this);
 			mProgressDialog.setMessage("please wait..");
 			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
 			mProgressDialog.setCancelable(false);
 			mProgressDialog.show();
 			return mProgressDialog;
 		default:
 			return null;
 		}
 	}
     
     HorizontalScrollView hrzl;
     /**
      * Binds one fetched page to the screen. The adapter is rebuilt, and every click handler is
      * registered again with the new list, so handlers always act on the latest page.
      */
     public void ShowData(final ArrayList<Stock> stockList){
    	
    	// Final copy of the parameter so the anonymous listeners below can capture it; it refers
    	// to the same list object, not a copy.
    	final ArrayList<Stock> stockList1 = stockList;
    	
    	setTitle("Result ["+f1+"-"+f2+"]");
    	
    	// An empty page hides the table and shows a message instead; a non-empty page only makes
    	// the table visible again.
    	if(stockList.size()==0)
    	{
    		hrzl.setVisibility(View.INVISIBLE);
    		TextView reserror = (TextView)findViewById(R.id.reserror);
    		reserror.setText("No Search Found");
    	}
    	else
    	{
    		hrzl.setVisibility(View.VISIBLE);
    	}
    	
        ListView listView = (ListView) findViewById(R.id.listView1);
        final TextView textHead = (TextView)findViewById(R.id.textHead);
         
        // Header count is the size of this page only, at most the 50 rows requested per page.
        textHead.setText("Search Result(" + stockList.size() + ")");
        dataAdapter = new MyCustomAdapter(this,R.layout.columnresult, stockList);
        
        
        
        listView.setAdapter(dataAdapter);
        
        final CheckBox chkall = (CheckBox) findViewById(R.id.chkall);
        // The header check box selects or clears the Stock objects held by the adapter and redraws
        // the rows.
        chkall.setOnClickListener(new View.OnClickListener() {
             
            public void onClick(View v) {
                if (chkall.isChecked()) {dataAdapter.checkAll();} 
                else {dataAdapter.uncheckAll();}
                 
            }
        });

        final TextView sort_Color = (TextView) findViewById(R.id.sort_Color);
        // Colour, weight, clarity and shape headers do not sort locally: sortASC or sortDESC store
        // the column name and refetch from page 1, so the sort covers the server result, not just
        // the rows on screen.
        sort_Color.setOnClickListener(new View.OnClickListener() {
             
            public void onClick(View v) {
            	setSupportProgressBarIndeterminateVisibility(true);
                if (mAscendingOrder[0]) {
                    mAscendingOrder[0] = false;
                    sortASC("ColorTitle");
                    sort_Color.setText(R.string.solid_down);
                } else {
                    mAscendingOrder[0] = true;
                    sortDESC("ColorTitle");
                    sort_Color.setText(R.string.solid_up);
                }
            }
        });
        
        
        final TextView sort_ColSize = (TextView) findViewById(R.id.sort_ColSize);
        sort_ColSize.setOnClickListener(new View.OnClickListener() {
             
            public void onClick(View v) {
            	
            	setSupportProgressBarIndeterminateVisibility(true);
                if (mAscendingOrder[1]) {
                    mAscendingOrder[1] = false;
                    sortASC("Weight");
                    sort_ColSize.setText(R.string.solid_down);
                } else {
                    mAscendingOrder[1] = true;
                    sortDESC("Weight");
                    sort_ColSize.setText(R.string.solid_up);
                }
                // Hides the spinner right after starting the fetch, so it does not stay up while
                // the request runs.
                setSupportProgressBarIndeterminateVisibility(false);
                
            }
        });
		
        final TextView sort_Shape = (TextView) findViewById(R.id.sort_Shape);
        sort_Shape.setOnClickListener(new View.OnClickListener() {
             
            public void onClick(View v) {
            	setSupportProgressBarIndeterminateVisibility(true);
                if (mAscendingOrder[4]) {
                	mAscendingOrder[4] = false;
                    sortASC("ShapeTitle");
                    sort_Shape.setText(R.string.solid_down);
                } else {
                	mAscendingOrder[4] = true;
                    sortDESC("ShapeTitle");
                    sort_Shape.setText(R.string.solid_up);
                }
                setSupportProgressBarIndeterminateVisibility(false);
                
            }
        });
		
        final TextView sort_Clarity = (TextView) findViewById(R.id.sort_Clarity);
        sort_Clarity.setOnClickListener(new View.OnClickListener() {
             
            public void onClick(View v) {
            	
            	setSupportProgressBarIndeterminateVisibility(true);
                if (mAscendingOrder[2]) {
                    mAscendingOrder[2] = false;
                    sortASC("ClarityTitle");
                    sort_Clarity.setText(R.string.solid_down);
                } else {
                    mAscendingOrder[2] = true;
                    sortDESC("ClarityTitle");
                    sort_Clarity.setText(R.string.solid_up);
                }
                setSupportProgressBarIndeterminateVisibility(false);
                
            }
        });

        
        final TextView sort_ColPrice = (TextView) findViewById(R.id.sort_ColPrice);
        // Price sorting goes through the adapter, which sorts by RapNetPrice on the server rather
        // than the FinalPrice default.
        sort_ColPrice.setOnClickListener(new View.OnClickListener() {
             
            public void onClick(View v) {
            	setSupportProgressBarIndeterminateVisibility(true);
                if (mAscendingOrder[3]) {
                    mAscendingOrder[3] = false;
                    dataAdapter.sortByPriceAsc();
                    sort_ColPrice.setText(R.string.solid_down);
                } else {
                    mAscendingOrder[3] = true;
                    dataAdapter.sortByPriceDesc();
                    sort_ColPrice.setText(R.string.solid_up);
                }
                setSupportProgressBarIndeterminateVisibility(false);
               
            }
        });
        
      		
        
        
        Button btnRemove = (Button) findViewById(R.id.btnEnquiry);
        // Removes selected rows from the list captured for this page, walking backwards so that
        // removals do not shift the indexes still to be visited, then redraws and updates the
        // count.
        btnRemove.setOnClickListener(new OnClickListener() {
             
            public void onClick(View v) {
                 
                for (int i = stockList1.size()-1; i >= 0; i--) {
                    Stock stock = stockList1.get(i);
                    if (stock.isSelected()) {
                    	stockList1.remove(stock);
                         
                    }
                     
                }
 
                dataAdapter.notifyDataSetChanged();
                textHead.setText("Search Result(" + stockList1.size() + ")");
                 
            }
        });
        
        Button btnaddToCart = (Button) findViewById(R.id.btnaddToCart);
        btnaddToCart.setOnClickListener(new OnClickListener() {
             
            public void onClick(View v) {
            	
            	// Reads the adapter's own list. It holds the same Stock objects as the page list,
            	// so selection flags set through the rows are visible here.
            	ArrayList<Stock> stockList = dataAdapter.stockList;
            	     
	               // The application object is cast to saveCart, which keeps the cart as one
	               // string of quoted ids separated by commas.
	               saveCart scart=(saveCart)getApplicationContext();
	              
	               s2="";
	               String s1="";
	               
	           	   // A null or empty cart gives an empty prefix; otherwise the existing cart plus
	           	   // a trailing comma becomes the prefix that new ids are appended to.
	           	   if(scart.getItem()==null)
	           	   {
	           	    s1=""; 
	           	    System.out.print("ifget");
	           	     
	           	   }
	           	   else if("".equals(scart.getItem()))
	           	   {
	           	    s1=""; 
	           	    System.out.print("elseifget");
	           	     
	           	   }
	           	   else
	           	   {
	           	    s1=scart.getItem()+",";
	           	    
	           	    System.out.print("get");
	           	   }
               
                int cnt=0;
                // Each selected id not already in the cart is appended as ,'id'. Example with cart
                // 'A' and rows A and B selected: s1 is "'A',", the backward loop adds B as ",'B'"
                // and skips A, so the cart becomes "'A','B'". cnt counts every selected row,
                // including those already in the cart.
                for (int i = stockList.size()-1; i >= 0; i--) {
                    Stock stock = stockList.get(i);
                    if (stock.isSelected()) {

                         
                        if(s2==null)
		               	 {
		               		 s2="";
		               	 }    
		              if(s1.contains("'"+stock.getStockid()+"'"))
		               {
		              
		               }
		              else
		              {
		               s2=s2+","+"'"+stock.getStockid()+"'";
		               System.out.print("no");
		              }
		                cnt++;
                          
                        
                         
                    }
                     
                }
                	
                if(s2==null)
               	 {
               		 s2="";
               	 }
                // Drops the leading comma left by the first append, so s2 becomes "'B'" rather
                // than ",'B'".
                if(s2.startsWith(","))
                {
                s2=s2.replaceFirst(",","");
                }
                String n=s1+s2;
                // When nothing new was added, n is the old cart plus its trailing comma, for
                // example "'A',"; trimming the last character restores "'A'".
                if(n.endsWith(","))
                {
                 int l=n.length()-1;
                	 
                n=n.substring(0,l);
                }
                scart.setItem(n);
                System.out.println(scart.getItem());
                
                if(cnt==0)
               	{
               	 Toast.makeText(getApplicationContext(), "No Items Are Selected,please select item.", Toast.LENGTH_SHORT).show();
               	}
                else
                {
               	 Toast.makeText(getApplicationContext(), cnt+" Items Are Added To Cart" , Toast.LENGTH_SHORT).show();
               	}
                	 
            }

        });
        
       
       
       Button viewCart = (Button) findViewById(R.id.btnViewCart);
       viewCart.setOnClickListener(new OnClickListener() {
            
           public void onClick(View v) {
        	   
           	final Intent newActivity = new Intent(SearchResult.this, ViewCartActivity.class);
			startActivity(newActivity);
               
           }
       });
       
       
       
       
       	Button addtoWish = (Button) findViewById(R.id.btnOrder);
		addtoWish.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// A null result from the local store leaves the user name empty, and it is still
				// sent in each tuple.
				String[] arrData = db.SelectData("3");
				
				uname="";
				if(arrData!=null)
				{
				 uname = arrData[1].toString();
				}
				wish="";
				int cnt=0;
				// Builds one ('id','user') tuple per selected row, comma-separated. Two selected
				// rows X and Y (visited Y first) give "('Y','u'),('X','u')," before the final
				// comma is cut below.
				for (int i=stockList1.size()-1; i>=0; i--) {
					Stock stock = stockList1.get(i);
					
					if (stock.isSelected()) {

							wish=wish+"('"+stock.getStockid()+"','"+uname+"'),";
						
						
						cnt++;
					}
								
				}
				
				// The final comma is removed only when at least one row was selected, so the
				// substring call never runs on an empty string.
				if(cnt!=0)
				{
				wish=wish.substring(0,wish.length()-1);
				
				System.out.print(wish);
				Log.d("LOG",wish);
				Toast.makeText(getApplicationContext(), wish, Toast.LENGTH_LONG).show();
				setSupportProgressBarIndeterminateVisibility(true);
				// Reads the wish field when it runs, so wish must be fully built before this task
				// starts.
				new MyWishListSyncTask().execute();
				}
				else
				{
					 Toast.makeText(getApplicationContext(), "No Items Are Selected,please select item.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		
		

		// Same button id as the remove handler above; this listener is set later on the same view.
		Button btninquiry = (Button) findViewById(R.id.btnEnquiry);
       //Enquiry
		btninquiry.setOnClickListener(new OnClickListener() {
	            
	           public void onClick(View v) {
	        	   
	        		   String enq = "";
	                   int cnt=0;
	                   // Collects selected ids as plain, unquoted text, separated by commas, in
	                   // reverse list order; for rows X and Y both selected the result is "Y,X"
	                   // once the trailing comma is trimmed.
	                   for (int i = stockList1.size()-1; i >= 0; i--) {
	                   	
	                       Stock stock = stockList1.get(i);
	                       if (stock.isSelected()) {
	                          enq = enq+stock.getStockid()+",";
	                          cnt++;
	                           
	                       }
	                        
	                   }
	                  
	                   if(enq.endsWith(","))
	                   {
	                    int l=enq.length()-1;
	                   	 
	                    enq=enq.substring(0,l);
	                   }
	                   
	               Log.d("LOG",enq);
	                   
	               // The count decides whether the enquiry screen opens; it receives the id
	               // string, the count and the fixed source tag "search".
	               if(enq!="" && cnt!=0)
	               {
	            	   
	                   String sid="search";
	                   final Intent newActivity = new Intent(SearchResult.this, EnquiryActivity.class);
	                   newActivity.putExtra("enquiry", enq);
	                   newActivity.putExtra("count", cnt);
	                   newActivity.putExtra("stid", sid);
	                   Log.d("LOG",enq+cnt+sid);
	                   startActivity(newActivity);
	                   
	               }
	               else
	               {
	            	   Toast.makeText(getApplicationContext(), "No Items Are Selected,please select item.", Toast.LENGTH_SHORT).show();
	               }
	               
	           }
	       });
     }
     
     

 	/**
 	 * Shows the wish-list server message from strError in a custom dialog without a title; the
 	 * button only dismisses it. It must run on the main thread, which is why it is called from
 	 * onPostExecute.
 	 */
 	public void showResult()
 	{
 		final Dialog ad = new Dialog(context);
 		ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
 		ad.setContentView(R.layout.erdialog);
 		
 		Button btndialog = (Button)ad.findViewById(R.id.btnProceed);
 		TextView txtEr = (TextView)ad.findViewById(R.id.msg);
 		TextView txttitle = (TextView)ad.findViewById(R.id.title);
 		txttitle.setText("  My Wish List");
 		
 		ad.getWindow().setGravity(Gravity.CENTER);
 		ad.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
 		txtEr.setText(strError);

 		
 		btndialog.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				ad.dismiss();
			}
		});
     	 
 			ad.show();
     	 
 	}
  
     
     /**
      * Stores the sort column and direction and resets paging to page 1, so a new sort always
      * starts from the first 50 rows; unlike ShowData it does not disable the paging buttons.
      */
     public void sortASC(String col1) {
    	 field = col1;
    	 order = "ASC";
    	 f1=0;
    	 f2=50;
      	  currentPage = 1;
      	  displayPerPage = 50;
      	 setSupportProgressBarIndeterminateVisibility(true);
      	  new DownloadSearchFileAsync().execute();
         
      }

      public void sortDESC(String col2) {
    	 field = col2;
    	 order = "DESC";
    	 f1=0;
         f2=50;
     	  currentPage = 1;
     	  displayPerPage = 50;
     	  setSupportProgressBarIndeterminateVisibility(true);
     	  new DownloadSearchFileAsync().execute();
      }
      
      
     
     /**
      * Background fetch of one page. It reads the activity's criteria, paging and sort fields when
      * doInBackground runs, so any change made before then is included in the request.
      */
     public class DownloadSearchFileAsync extends AsyncTask<String, String, Void> {
    	 
    	 /**
    	  * Per-task list: a fresh one is created on every run and handed to ShowData, so each page
    	  * gets its own list.
    	  */
    	 ArrayList<Stock>stockList;

              @Override
              protected Void doInBackground(String... aurl) {
                  stockList = new ArrayList<Stock>();
                  
            	  String url = "http://api.store.example/androapp2/showData.php";
            	 
            	  // Every criterion is posted as a form field, including the page number and page
            	  // size, which the server uses to return one page of rows.
            	  List<NameValuePair> params = new ArrayList<NameValuePair>();
            	  params.add(new BasicNameValuePair("cmin", scMin));
            	  params.add(new BasicNameValuePair("cmax", scMax));
      				
      			  params.add(new BasicNameValuePair("pmin", spMin));
      		      params.add(new BasicNameValuePair("pmax", spMax));
     
      			params.add(new BasicNameValuePair("shape",sshape));
      				
      			params.add(new BasicNameValuePair("color",scolor));
      				
      			params.add(new BasicNameValuePair("clarity",sclarity));
      			params.add(new BasicNameValuePair("PerPage", String.valueOf(displayPerPage)));
      			params.add(new BasicNameValuePair("currentPage", String.valueOf(currentPage)));
     
     			params.add(new BasicNameValuePair("scut", scut));
     			params.add(new BasicNameValuePair("spol", spol));
     			params.add(new BasicNameValuePair("ssym", ssym));
     			params.add(new BasicNameValuePair("sflo", sflo));
     			
     			params.add(new BasicNameValuePair("slab", slab));
     			params.add(new BasicNameValuePair("fld", field));
     			params.add(new BasicNameValuePair("odr", order));

            	  try
                  {
            		  	// A failed request returns an empty string, which the JSONArray
            		  	// constructor rejects with a JSONException. That exception is caught
            		  	// below, so the task delivers an empty list and leaves flgEndPage as it
            		  	// was.
            		  	JSONArray jsonFeed1=new JSONArray(getJSONUrl(url, params));
         				
          				// An empty array marks the end of the results, so Next is disabled; a full
          				// or partial page keeps Next enabled.
          				if(jsonFeed1.length() <= 0)
          				{
          					flgEndPage = true;
          				}
          				else
          				{
          					flgEndPage = false;
          				}
          				
          				for(int i=0;i<jsonFeed1.length();i++)
          				{
          					JSONObject item = jsonFeed1.getJSONObject(i);
          					// Every key is read with getString, so a missing key throws
          					// JSONException and ends the loop; rows already added are kept. Each
          					// Stock starts unselected.
          					Stock stock = new Stock(item.getString("DiamondID"),item.getString("ShapeTitle"),item.getString("CertificateNumber"),item.getString("Weight"),item.getString("ColorTitle"),item.getString("ClarityTitle"),
          							item.getString("CutLongTitle"),item.getString("RapNetPrice"),item.getString("LabTitle"),item.getString("FinalPrice"),item.getString("SymmetryTitle"),item.getString("PolishTitle"),
          							item.getString("DepthPercent"),item.getString("TablePercent"),item.getString("MeasLength"),item.getString("MeasWidth"),item.getString("MeasDepth"),item.getString("GirdleSizeMin"),
          							item.getString("GirdleSizeMax"),item.getString("GirdleConditionTitle"),item.getString("CuletSizeTitle"),item.getString("CuletConditionTitle"),item.getString("FluorescenceColorTitle"),
          							item.getString("FluorescenceIntensityTitle"),item.getString("HasCertFile"),false);
          					stockList.add(stock);
          				}
          				
                      
                  } 
                  catch (JSONException e) 
                  {
             			e.printStackTrace();
             		}
                  return null;
              }

              @Override
              protected void onPostExecute(Void unused) {
            	  // Runs on the main thread: binds the list, then sets Next from flgEndPage and
            	  // Previous from currentPage, and finally hides the spinner.
            	  ShowData(stockList);
            	  if(flgEndPage)
            	  {
            		  btnNext.setEnabled(false);
            	  }
            	  else
            	  {
            		  btnNext.setEnabled(true);
            	  }
            	  
            	  if(currentPage <= 1)
            	  {
            		  btnPre.setEnabled(false);
            	  }
            	  else
            	  {
            		  btnPre.setEnabled(true);
            	  }
            	
            	  setSupportProgressBarIndeterminateVisibility(false);
              }
         }

     
 /**
  * Row adapter that keeps its own shallow copy of the page list; getView, the select-all methods
  * and the local sorts all work on this copy.
  */
 private class MyCustomAdapter extends ArrayAdapter<Stock>{

                             
                 private ArrayList<Stock> stockList;
                  
                 public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<Stock> stockList) {
                     super(context, textViewResourceId, stockList);
                     // Copies the references into a new ArrayList, so sorting or clearing this
                     // list does not reorder the caller's list, but the Stock objects and their
                     // selection flags are shared with it.
                     this.stockList = new ArrayList<Stock>();
                     this.stockList.addAll(stockList);
                 }
                   
                 /**
                  * Caches the row's child views in the row's tag so that recycled rows skip the
                  * findViewById lookups.
                  */
                 private class ViewHolder {
                     LinearLayout lnr;
                	 TextView stockid;
                	TextView shape;
                    TextView certificateno;
                    TextView size;
                    TextView color;
                    TextView clarity;
                    TextView cut;
                    TextView price;
                    TextView LabTitle,FinalPrice,SymmetryTitle,PolishTitle,DepthPercent,TablePercent,MeasLength,MeasWidth,MeasDepth,GirdleSizeMin,GirdleSizeMax,GirdleConditionTitle,CuletSizeTitle,CuletConditionTitle,FluorescenceColorTitle,FluorescenceIntensityTitle;
                    CheckBox chk;
                    Button btnView;
                }
                 
                /**
                 * Sets the flag directly on every Stock in the copy, then redraws so each row's
                 * check box reloads from the flag.
                 */
                public void checkAll() {
					for (Stock stock: stockList) {
						stock.selected = true;
					}
					notifyDataSetChanged();
				}
                public void uncheckAll() {
					for (Stock stock: stockList) {
						stock.selected = false;
					}
					notifyDataSetChanged();
				}
                
                /**
                 * Local in-place sort of the copy by id, ignoring case; no fetch is made.
                 */
                public void sortByNameAsc() {
					Comparator<Stock> comparator = new Comparator<Stock>() {
						@Override
						public int compare(Stock object1, Stock object2) {
							return object1.getStockid().compareToIgnoreCase(object2
									.getStockid());
						}
					};
					Collections.sort(stockList, comparator);
					notifyDataSetChanged();
				}

				public void sortByNameDesc() {
					Comparator<Stock> comparator = new Comparator<Stock>() {
						@Override
						public int compare(Stock object1, Stock object2) {
							return object2.getStockid().compareToIgnoreCase(object1
									.getStockid());
						}
					};
					Collections.sort(stockList, comparator);
					notifyDataSetChanged();
				}
				
				
				/**
				 * Unlike the other sorts this one refetches: RapNetPrice ascending from page 1,
				 * with the window reset to 0-50 so the title matches.
				 */
				public void sortByPriceAsc() {
					field = "RapNetPrice";
			   	    order = "ASC";
			   	    
			   	    f1=0;
			          f2=50;
			       	  currentPage = 1;
			       	  displayPerPage = 50;
			   	    

			   	   
			         	  new DownloadSearchFileAsync().execute();
				}

				/**
				 * Descending twin of sortByPriceAsc: same reset of paging and window, with order
				 * DESC.
				 */
				public void sortByPriceDesc() {
					
					f1=0;
			        f2=50;
					field = "RapNetPrice";
			   	    order = "DESC";
			   	    
			   	 currentPage = 1;
			   	  displayPerPage = 50;

			   	    
			   	 
			        	  new DownloadSearchFileAsync().execute();
				}
				
				
				
				/**
				 * Local sort by size parsed as a double; a size string that is not numeric makes
				 * parseDouble throw NumberFormatException during the sort.
				 */
				public void sortBySizeAsc() {
					Comparator<Stock> comparator = new Comparator<Stock>() {
						@Override
						public int compare(Stock object1, Stock object2) 
						{
							double size1 = Double.parseDouble(object1.getSize());
							double size2 = Double.parseDouble(object2.getSize());
							
							return Double.compare(size1, size2);
						}
					};
					Collections.sort(stockList, comparator);
					notifyDataSetChanged();
				}

				
				/**
				 * Swaps the operands, not the sign, to get descending order by size.
				 */
				public void sortBySizeDesc() {
					Comparator<Stock> comparator = new Comparator<Stock>() {
						@Override
						public int compare(Stock object1, Stock object2) {
						
							
							double size1 = Double.parseDouble(object2.getSize());
							double size2 = Double.parseDouble(object1.getSize());
							
							return Double.compare(size1, size2);
						}
					};
					Collections.sort(stockList, comparator);
					notifyDataSetChanged();
				}
				
                 
                 /**
                  * Inflates and wires a row only when no recycled view is given; recycled rows
                  * reuse the holder and its listeners, and only the tags and text are updated
                  * below.
                  */
                 @SuppressLint("ResourceAsColor")
				@Override
                 public View getView(final int position, View convertView, ViewGroup parent) {

                     ViewHolder holder = null;
                     Log.v("ConvertView", String.valueOf(position));
                     
                     if (convertView == null) {
                         LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                         convertView = vi.inflate(R.layout.columnresult, null);
                          
                         holder = new ViewHolder();
                         holder.lnr = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
                         changeFonts(holder.lnr);
                         
                         holder.chk = (CheckBox) convertView.findViewById(R.id.ColChk);
                         holder.stockid = (TextView) convertView.findViewById(R.id.ColId);
                         holder.shape = (TextView) convertView.findViewById(R.id.ColShape);
                         holder.certificateno = (TextView) convertView.findViewById(R.id.ColCertificateNo);
                         holder.size = (TextView) convertView.findViewById(R.id.ColSize);
                         holder.color = (TextView) convertView.findViewById(R.id.ColColor);
                         holder.clarity = (TextView) convertView.findViewById(R.id.ColClarity);
                         holder.cut = (TextView) convertView.findViewById(R.id.ColCut);
                         holder.price = (TextView) convertView.findViewById(R.id.ColPrice);
                         
                         holder.LabTitle = (TextView) convertView.findViewById(R.id.ColLabTitle);
                         holder.FinalPrice = (TextView) convertView.findViewById(R.id.ColFinalPrice);
                         holder.SymmetryTitle = (TextView) convertView.findViewById(R.id.ColSymmetryTitle);
                         holder.PolishTitle = (TextView) convertView.findViewById(R.id.ColPolishTitle);
                         holder.DepthPercent = (TextView) convertView.findViewById(R.id.ColDepthPercent);
                         holder.TablePercent = (TextView) convertView.findViewById(R.id.ColTablePercent);
                         holder.MeasLength = (TextView) convertView.findViewById(R.id.ColMeasLength);
                         holder.MeasWidth = (TextView) convertView.findViewById(R.id.ColMeasWidth);
                         holder.MeasDepth = (TextView) convertView.findViewById(R.id.ColMeasDepth);
                         holder.GirdleSizeMin = (TextView) convertView.findViewById(R.id.ColGirdleSizeMin);
                         holder.GirdleSizeMax = (TextView) convertView.findViewById(R.id.ColGirdleSizeMax);
                         holder.GirdleConditionTitle = (TextView) convertView.findViewById(R.id.ColGirdleConditionTitle);
                         holder.CuletSizeTitle = (TextView) convertView.findViewById(R.id.ColCuletSizeTitle);
                         holder.CuletConditionTitle = (TextView) convertView.findViewById(R.id.ColCuletConditionTitle);
                         holder.FluorescenceColorTitle = (TextView) convertView.findViewById(R.id.ColFluorescenceColorTitle);
                         holder.FluorescenceIntensityTitle = (TextView) convertView.findViewById(R.id.ColFluorescenceIntensityTitle);
                         
                         
                         holder.btnView = (Button) convertView.findViewById(R.id.buttonView);
                        
                         convertView.setTag(holder);
                         // The listener is attached once per inflated row, so it reads the id from
                         // the button's tag at click time, not from the position captured when the
                         // row was built.
                         holder.btnView.setOnClickListener(new OnClickListener() 
                         {
      						
      						public void onClick(View v) {
      							
      							Button b = (Button) v;
      							Toast.makeText(getApplicationContext(), "Click on view"+b.getTag(), Toast.LENGTH_SHORT).show();
      							
      							final Intent newActivity = new Intent(SearchResult.this, DetailInfoActivity.class);
      							
      							
                                  // The tag is the id string set for the current row, passed on as
                                  // the stockID extra to the detail screen.
                                  String id = b.getTag().toString();
                                  
      							
      							
                                  newActivity.putExtra("stockID", id);
      							
                                 startActivity(newActivity);
      							
      							
      						}
      					});
                         
                         
                         
                         // Writes the check state back into the Stock taken from the box's tag, so
                         // a checked row stays checked after its view is recycled.
                         holder.chk.setOnClickListener( new OnClickListener() {
                              public void onClick(View v) 
                              {
                            	 
                                  CheckBox cb = (CheckBox) v ;
                                  Stock stock = (Stock) cb.getTag();
                                  stock.setSelected(cb.isChecked());
                              }
                         });
                         
                         
                     } else 
                     {
                          holder = (ViewHolder) convertView.getTag();
                     }
                     
                     // Odd and even positions get different backgrounds to stripe the list.
                     if (position % 2 != 0) 
                     {
                    	 convertView.setBackgroundColor(Color.parseColor("#636363"));
                     } 
                     else 
                     {
                    	 convertView.setBackgroundColor(Color.parseColor("#363636"));
                     }

                     Stock stock = stockList.get(position);
                     
                     // This id tag is replaced by the Stock object further down; the check-box
                     // listener casts its tag to Stock, so that later setTag must stay last.
                     holder.chk.setTag(stock.getStockid());
                     holder.btnView.setTag(stock.getStockid());
                     
                     holder.stockid.setText(stock.getStockid());
                     holder.shape.setText(stock.getShape());
                     holder.certificateno.setText(stock.getCertificateno());
                     holder.size.setText(stock.getSize());
                     holder.color.setText(stock.getColor());
                     holder.clarity.setText(stock.getClarity());
                     holder.cut.setText(stock.getCut());
                     holder.price.setText(stock.getPrice());
                     holder.LabTitle.setText(stock.getLabTitle());
                     holder.FinalPrice.setText(stock.getFinalPrice());
                     holder.SymmetryTitle.setText(stock.getSymmetryTitle());
                     holder.PolishTitle.setText(stock.getPolishTitle());
                     holder.DepthPercent.setText(stock.getDepthPercent());
                     holder.TablePercent.setText(stock.getTablePercent());
                     holder.MeasLength.setText(stock.getMeasLength());
                     holder.MeasWidth.setText(stock.getMeasWidth());
                     holder.MeasDepth.setText(stock.getMeasDepth());
                     holder.GirdleSizeMin.setText(stock.getGirdleSizeMin());
                     holder.GirdleSizeMax.setText(stock.getGirdleSizeMax());
                     holder.GirdleConditionTitle.setText(stock.getGirdleConditionTitle());
                     holder.CuletSizeTitle.setText(stock.getCuletSizeTitle());
                     holder.CuletConditionTitle.setText(stock.getCuletConditionTitle());
                     holder.FluorescenceColorTitle.setText(stock.getFluorescenceColorTitle());
                     holder.FluorescenceIntensityTitle.setText(stock.getFluorescenceIntensityTitle());
                     // The check state is restored from the model every time, because a recycled
                     // view still shows the previous row's state.
                     holder.chk.setChecked(stock.isSelected());
                     holder.chk.setTag(stock);
                     
                     
                     return convertView;
            }
             
	}

     /**
      * Posts the form fields and returns the whole response body with the line breaks removed. A
      * non-200 status or an IOException returns an empty string and also triggers toastOnUiThread;
      * the connection manager is shut down in every case.
      */
     public String getJSONUrl(String url,List<NameValuePair> params) {
	    	StringBuilder str = new StringBuilder();
	    	HttpClient client = new DefaultHttpClient();
	    	HttpPost httpPost = new HttpPost(url);
	    	try {
	    
	    		httpPost.setEntity(new UrlEncodedFormEntity(params));
	    		HttpResponse response = client.execute(httpPost);
	    		StatusLine statusLine = response.getStatusLine();
	    		int statusCode = statusLine.getStatusCode();
	    		if(statusCode == 200) { // Download OK
	    			HttpEntity entity = response.getEntity();
	    			InputStream content = entity.getContent();
	    			BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                  
	    			String line;
	    			// Lines are appended without separators, which is fine for JSON, since line
	    			// breaks between tokens carry no meaning.
	    			while((line = reader.readLine()) != null) {
	    				str.append(line);
	    			}
	    		} else {
	               toastOnUiThread("Failed to connecting server..");
	    		}
	    	} catch (ClientProtocolException e) {
	    		e.printStackTrace();
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    		toastOnUiThread("Failed to connecting server..");
	    	} finally {
	    		client.getConnectionManager().shutdown();
	    	}
	    
	          Log.d("Getresult",String.valueOf(str.length()));
	          Log.d("Getresult",str.toString());
	         
	    	return str.toString();
	    }

	    
	    
     
     
 	/**
 	 * Posts the wish payload and stores the server's StatusID and Error fields for showResult to
 	 * display.
 	 */
 	public class MyWishListSyncTask extends AsyncTask<String, Void, Void>
 	{
 		@Override
 		protected Void doInBackground(String... aurl) 
 		{
 			String resultServer;
 			String url = "http://api.store.example/androapp2/mywishlist.php";
 			List<NameValuePair> params = new ArrayList<NameValuePair>();
 			
 			params.add(new BasicNameValuePair("strwish", wish));
 			resultServer = getJSONUrl(url, params);
 			// Defaults that stay in place when the reply cannot be parsed, so the dialog then
 			// shows "unsuccess".
 			strStatusID = "0";
 			strError="unsuccess";
 			
   		try 
   		{
   			// The reply must be a JSON object with StatusID and Error strings; if either is
   			// missing, getString throws and the remaining default stays.
   			JSONObject c = new JSONObject(resultServer);
			strStatusID = c.getString("StatusID");
			strError = c.getString("Error");
			
   		} 
   		catch (JSONException e) 
		{
   			e.printStackTrace();
   		}
   		
   		return null;
   	}

   	@Override
   	protected void onPostExecute(Void unused) 
   	{
   		// Runs on the main thread, so the dialog can be shown safely; the spinner started by the
   		// wish button is hidden here.
   		showResult();
   		setSupportProgressBarIndeterminateVisibility(false);
   	}
 	}
	  @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	        // The action-bar home item closes this screen, returning to the previous activity;
	        // other items go to the base menu handler.
	        case android.R.id.home:
	        // app icon in action bar clicked; go home
	        finish();
	        return true;
	        default:
	        return super.onOptionsItemSelected(item);
	        }
	    }
}
