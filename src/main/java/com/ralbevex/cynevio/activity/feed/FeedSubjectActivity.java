/*
 * Lets the user pick a topic for a feed post and returns it to the calling activity as a result.
 * initViews binds the layout, sets up the list, search-field and cancel listeners, then calls
 * doAction, which fetches topics and fills both the subjects cache and the adapter. Typing filters
 * that cache by substring, and an empty field restores the full list. Tapping a row sends back a
 * one-entry map from topic text to code with RESULT_OK, while cancel finishes with RESULT_CANCELED
 * and no data.
 */
package com.ralbevex.cynevio.activity.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.SubjectListAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Subject;
import com.ralbevex.cynevio.service.SubjectService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedSubjectActivity extends BaseAc {
	
	private EditText etContent;
	private TextView tvCancel;
	private ListView listView;
	private SubjectListAdapter adapter;
	/**
	 * Master copy of the fetched topics that every search filters. It stays empty until the fetch
	 * callback succeeds, so typing before then always yields only the new-topic entry.
	 */
	private List<Subject> subjects = new ArrayList<Subject>();
	/**
	 * Result map with topic content as key and topic code as value, passed back as a Serializable
	 * extra under "subject".
	 */
	private HashMap<String, String> subject = new HashMap<String, String>();
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.subject);
		etContent = (EditText) this.findViewById(R.id.subject_content_edit_text);
		tvCancel = (TextView) this.findViewById(R.id.subject_cancel_text_view);
		listView = (ListView) this.findViewById(R.id.subject_items_list_view);
		
		adapter = new SubjectListAdapter(this);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Subject subject = (Subject) parent.getItemAtPosition(position);
				FeedSubjectActivity.this.subject.put(subject.getContent(), subject.getCode());
				// The launching intent is reused to carry the result, so any extras it already
				// holds are returned as well.
				Intent data = getIntent();
				data.putExtra("subject", FeedSubjectActivity.this.subject);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});
		
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				List<Subject> temSubjects = new ArrayList<Subject>();
				// Clearing the field, for example from "ab" to "", shows the whole subjects list
				// again rather than an empty filter.
				if (TextUtils.isEmpty(s.toString())) {
					adapter.setData(subjects);
				} else {
					for (Subject subject : subjects) {
						// The match is a case-sensitive substring test, so typing "cat" does not
						// match "Cat".
						if (subject.getContent().contains(s)) {
							temSubjects.add(subject);
						}
					}
					// No match: offer the typed text as a new topic
					if (temSubjects.isEmpty()) {
						Subject subject = new Subject();
						subject.setContent("#" + s.toString() + "#");
						subject.setIsNewCreate(true);
						temSubjects.add(subject);
					}
					adapter.setData(temSubjects);
				}
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FeedSubjectActivity.this.setResult(Activity.RESULT_CANCELED);
				FeedSubjectActivity.this.finish();
			}
		});
		
		doAction();
	}
	
	private void doAction(){
		aq.action(new Action<BaseListModel<Subject>>() {

			@Override
			public BaseListModel<Subject> action() {
				return SubjectService.getInstance().findTopics();
			}

			@Override
			public void callback(int code, String url,
					BaseListModel<Subject> data, AjaxStatus status) {
				// A nonzero code or null data leaves the list as it was, and nothing is shown to
				// the user.
				if (code == 0 && data != null) {
					List<Subject> lists = data.getLists();
					subjects.addAll(lists);
					adapter.setData(lists);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

}
