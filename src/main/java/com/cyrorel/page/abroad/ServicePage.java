/*
 * Shows the customer-service contacts in a list, which currently holds a single email entry.
 * onCreate fills userCenterTypes and a matching list of adapter rows in the same order and hands
 * the rows to UserCenterAdapter. onItemClick maps the tapped position back through userCenterTypes
 * and, for email, opens a mail app addressed to the configured service string. The two lists must
 * stay in step for positions to map to the right type.
 */
package com.cyrorel.page.abroad;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.page.view.UserCenterAdapter;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class ServicePage extends AbstractDialogPage implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Type code stored in userCenterTypes to mark the email row.
	 */
	public static final int SERVICE_EMAIL = 1;

	private TextView textTitle;
	private View buttonBack;
	private View buttonClose;
	private ListView listView;
	
	/**
	 * Indexed by the same positions as data, which lets onItemClick recover a row's type.
	 */
	private List<Integer> userCenterTypes;
	private List<UserCenterAdapter.AdapterData> data;
	private UserCenterAdapter adapter;
	
	@Override
	public int createLayoutId() {
		return Res.getLayoutId("service_activity");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		textTitle = (TextView)findViewById(Res.getViewId("title_text"));
		textTitle.setText(Res.getString("service_title"));
		buttonBack = findViewById(Res.getViewId("title_button_back"));
		buttonBack.setOnClickListener(this);
		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);
		
		listView = (ListView)findViewById(Res.getViewId("service_list_view"));
		listView.setOnItemClickListener(this);
		
		userCenterTypes = new ArrayList<Integer>();
		userCenterTypes.add(SERVICE_EMAIL);
		
		data = new ArrayList<UserCenterAdapter.AdapterData>();
		for(int i=0; i< userCenterTypes.size(); i++){
			if(userCenterTypes.get(i) == SERVICE_EMAIL){
				UserCenterAdapter.AdapterData adapterData = new UserCenterAdapter.AdapterData();
				adapterData.imageId = Res.getDrawableId("icon_service_email");
				// In portrait the label resource id stays 0, while landscape gets the
				// service_text_email label; the address in text2 is set in both cases.
				if(BillingStringUtil.isPortrait(getActivity())){
					adapterData.textId = 0;
				}else{
					adapterData.textId = Res.getStringId("service_text_email");
				}
				adapterData.text2 = getString("config_service");
				data.add(adapterData);
			}
		}
		
		adapter = new UserCenterAdapter(data);
		listView.setAdapter(adapter);
		
	}

	@Override
	public void onClick(View v) {
		if (v.equals(buttonBack)) {
			getPageManager().backward();
		}
		else if(v.equals(buttonClose)){
			getActivity().finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes userCenterTypes, which is valid because data was built from it in
		// the same order.
		switch(userCenterTypes.get(position)){
		case SERVICE_EMAIL:
			// ACTION_SENDTO with a mailto URI targets mail apps; when none can handle it,
			// startActivity throws and the catch shows the error toast.
			try {
				Uri uri = Uri.parse("mailto:" + getString("config_service"));
				Intent emailClient = new Intent(Intent.ACTION_SENDTO, uri);
				getContext().startActivity(emailClient);
			} catch (Exception e) {
				Toast.makeText(getContext(), Res.getString("service_text_email_error"), 0).show();
			}
			break;
		}
	}

	/** 获取config string */
	private String getString(String name) {
		// The name gets the "cyrorel_" prefix, so "config_service" reads the resource
		// "cyrorel_config_service".
		return ResUtil.getString("cyrorel_" + name);
	}
	
	
}
