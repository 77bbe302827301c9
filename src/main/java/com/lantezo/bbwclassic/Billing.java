/*
 * Wraps the Google Play In-App Billing service, version 3, through an AIDL binding. The
 * constructor starts the bind, and the ServiceConnection sets m_iab once the service connects and
 * clears it on disconnect. Every query method checks m_iab first, then calls the service with API
 * version 3 and item type "inapp", and turns the Bundle it gets back into JSON or an int code. buy
 * launches Play's purchase screen with APP_CODE. The result comes back through the activity's
 * onActivityResult to onResult, which sends a "billing" event through Nsc. unbind must be called
 * to release the connection.
 */
package com.lantezo.bbwclassic;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Billing {

	public Billing(Context context)
	{
		// Binding is asynchronous, so m_iab stays null until onServiceConnected runs. Until then,
		// calls made right after construction return their empty or default results.
		m_conn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				m_iab = null;
			}
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				m_iab = IInAppBillingService.Stub.asInterface(service);
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Restricting the intent to the Play Store package is needed because Android 5.0 and later
		// reject implicit service intents.
		serviceIntent.setPackage("com.android.vending");
		context.bindService(serviceIntent, m_conn, Context.BIND_AUTO_CREATE);
	}

	public void unbind(Context context)
	{
		context.unbindService(m_conn);
	}

	public void onResult(Context context, int requestCode, int resultCode, Intent intent)
	{
		if (intent != null)
		{
			final String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
			final String dataSigature = intent.getStringExtra("INAPP_DATA_SIGNATURE");
			
			try
			{
				final JSONObject ret = new JSONObject();

			    // On success the purchase JSON from Play is copied into the event: productId
			    // becomes itemId, orderId becomes purchaseId, and developerPayload (the guid given
			    // to buy) comes back as guid.
			    if (resultCode == Activity.RESULT_OK)
			    {
			        JSONObject jo = new JSONObject(purchaseData);
			        int state = jo.getInt("purchaseState");
			        
                    ret.put("itemId", jo.getString("productId"));
                    ret.put("data", purchaseData);
                    ret.put("receipt", dataSigature);
                    ret.put("token", jo.get("purchaseToken"));
                    ret.put("guid", jo.get("developerPayload"));
                    ret.put("state", state);
                    ret.put("purchaseId", jo.get("orderId"));
                    
                    // Let the client check the status for the receipt and show the correct messages
                    if (state==0)
                    	state = 200;
                    
                    // purchaseState 0, which means purchased, is sent as status 200. Any other
                    // state is sent unchanged, while "state" always holds the raw value. For
                    // example, purchaseState 0 gives state 0 and status 200.
                    ret.put("status", state);
			        
			    }
			    else
			    {
                    // Any non-OK result code, including a user cancel, is reported as status 410
                    // with no purchase details.
                    ret.put("status", 410);
			    }
			    
			    // The event is sent from a new thread, not from the thread that delivered the
			    // activity result.
			    new Thread(new Runnable() {
					@Override
					public void run() {
			            Nsc.sendEvent("billing", ret);					    
					}
				}).start();
			       			   
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns {"validProducts": [...]} when the service is bound. If it is not bound, or an
	 * exception occurs before the array is added, the object is empty. A non-zero response code
	 * leaves the array empty.
	 */
	public JSONObject pricepoints(Context context, ArrayList<String> skus)
	{
		JSONObject ret = new JSONObject();
		JSONArray products = new JSONArray();
		
		try
		{
			if (m_iab != null)
			{
				// The array is added before it is filled; the products put into it later still
				// appear in ret.
				ret.put("validProducts", products);
				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", skus);
				Bundle skuDetails = m_iab.getSkuDetails(3, context.getPackageName(), "inapp", querySkus);
				
				int response = skuDetails.getInt("RESPONSE_CODE");
				// 0 is Play's OK response code; any other code skips parsing.
				if (response == 0) 
				{
				   ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

                   int count = responseList.size();
				   for (int i = 0; i < count; ++i) {				   
					   String thisResponse = responseList.get(i);
					   JSONObject object = new JSONObject(thisResponse);
					   // Play's title/description/price/productId fields are renamed to
					   // name/description/price/itemId for the page.
					   JSONObject product = new JSONObject();
					   product.put("name", object.getString("title"));
					   product.put("description", object.getString("description"));
					   product.put("price", object.getString("price"));
					   product.put("itemId", object.getString("productId"));
					   
					   products.put(product);
				   }
				}
			}
		}
		catch(Exception e) { e.printStackTrace(); }
		
		return ret;
	}
	
	/**
	 * Returns 500 when the service is not bound or anything throws, and otherwise returns Play's
	 * response code. 0 means the purchase screen was launched and the result will come to
	 * onResult. context must be an Activity. guid travels as the developer payload.
	 */
	public int buy(Context context, String guid, String itemId)
	{
		int ret = 500;
		if (m_iab != null)
		{
			try
			{
				Bundle buyIntentBundle = m_iab.getBuyIntent(3, context.getPackageName(), itemId, "inapp", guid);
				ret = buyIntentBundle.getInt("RESPONSE_CODE");
				if (ret == 0)
				{
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					((Activity) context).startIntentSenderForResult(pendingIntent.getIntentSender(), APP_CODE, new Intent(), 0, 0, 0);
				}
			}
			catch(Exception e) { e.printStackTrace(); ret = 500; }
		}
		
		return ret;
	}


	/**
	 * Lists owned in-app items as JSON objects and returns an empty array when the service is not
	 * bound or the response code is not 0. The null continuation token fetches only the first page
	 * of results.
	 */
	public JSONArray purchases(Context context)
	{
		JSONArray ret = new JSONArray();
		
		try
		{
			if (m_iab != null)
			{
				Bundle ownedItems = m_iab.getPurchases(3, context.getPackageName(), "inapp", null);
				int response = ownedItems.getInt("RESPONSE_CODE");
				if (response == 0)
				{
				   ArrayList<String> purchasedItems = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				   ArrayList<String> purchaseData = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				   ArrayList<String> signatures = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				   
				   // Item, signature and data are read from three parallel lists at the same index
				   // i.
				   int count = purchaseData.size();
				   for (int i = 0; i < count; ++i)
				   {
					   JSONObject purchase = new JSONObject();
					   purchase.put("itemId", purchasedItems.get(i));
					   if (signatures != null)
						   purchase.put("receipt", signatures.get(i));
					   
					   if (purchaseData != null)
					   {
					        JSONObject jo = new JSONObject(purchaseData.get(i));
					        int state = jo.getInt("purchaseState");
					        
					        purchase.put("data", purchaseData.get(i));
	                        purchase.put("token", jo.getString("purchaseToken"));
					        purchase.put("guid", jo.getString("developerPayload"));
					        purchase.put("state", state);
					        
					        // Let the client check the status for the receipt and show the correct messages
					    	if (state==0)
					    		state = 200;
					    	
					        // Same 0→200 mapping as onResult, but stored under "response" rather
					        // than "status".
					        purchase.put("response", state);
					        
					        // orderId is optional in the purchase data, so it is copied only when
					        // present.
					        if (jo.has("orderId"))
					        	purchase.put("purchaseId", jo.getString("orderId"));
					   }
					   					   
					   ret.put(purchase);
				   }
				}
			}
		}
		catch(Exception e) { e.printStackTrace(); }
		
		return ret;
	}
	
	/**
	 * Returns Play's response code, 400 if the call throws, and 0 when the service is not bound.
	 */
	public int consume(Context context, final String token)
	{		
		int ret = 0;
		if (m_iab != null)
		{
			try
			{
				ret = m_iab.consumePurchase(3, context.getPackageName(), token);
			}
			catch(Exception e) { e.printStackTrace(); ret = 400; }
		}
		
		return ret;
	}
	
	/**
	 * Request code that ties the purchase screen's result back to billing in Bbw.onActivityResult.
	 */
	public static final int APP_CODE = 2228;
	
	/**
	 * Written by the binder callbacks and read by every query method.
	 */
	private IInAppBillingService m_iab = null;
	private ServiceConnection m_conn = null;
}
