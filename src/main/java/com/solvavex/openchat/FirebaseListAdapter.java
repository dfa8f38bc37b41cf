/*
 * Mirrors the children of a Firebase query into two parallel lists, keys and models. Both are kept
 * in the same order, so one index names the same child in each. The constructor registers a child
 * listener at once. Each add, change, remove or move event updates both lists by key, then calls
 * notifyDataSetChanged so the list view redraws. getView reuses a recycled row when it is given
 * one and leaves filling it to populateView. cleanup detaches the listener.
 */
package com.solvavex.openchat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Query;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the children of a Firebase query, as models of modelClass, in the query's order, and
 * draws each one through populateView. Call cleanup() to stop listening.
 */
public abstract class FirebaseListAdapter<T> extends BaseAdapter {

	private Query ref;
	private Class<T> modelClass;
	private int layout;
	private LayoutInflater inflater;
	private List<T> models = new ArrayList<T>();
	private List<String> keys = new ArrayList<String>();
	private ChildEventListener listener;

	public FirebaseListAdapter(Query ref, Class<T> modelClass, int layout, Activity activity) {
		this.ref = ref;
		this.modelClass = modelClass;
		this.layout = layout;
		this.inflater = activity.getLayoutInflater();

		// The returned listener is kept so cleanup can remove exactly this one.
		listener = this.ref.addChildEventListener(new ChildEventListener() {

			@Override
			public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
				insertAfter(previousChildName, snapshot);
				notifyDataSetChanged();
			}

			@Override
			public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
				int index = keys.indexOf(snapshot.getName());
				models.set(index, snapshot.getValue(FirebaseListAdapter.this.modelClass));
				notifyDataSetChanged();
			}

			@Override
			public void onChildRemoved(DataSnapshot snapshot) {
				int index = keys.indexOf(snapshot.getName());
				keys.remove(index);
				models.remove(index);
				notifyDataSetChanged();
			}

			@Override
			public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
				// A move removes the child, then inserts it after its new predecessor, keeping
				// both lists aligned.
				int index = keys.indexOf(snapshot.getName());
				keys.remove(index);
				models.remove(index);
				insertAfter(previousChildName, snapshot);
				notifyDataSetChanged();
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	/**
	 * Puts the child right after previousChildName, or first when that is null.
	 */
	private void insertAfter(String previousChildName, DataSnapshot snapshot) {
		// With keys [a, b], a child arriving after a goes to index 1, giving [a, new, b]; a null
		// predecessor puts it first.
		int index = previousChildName == null ? 0 : keys.indexOf(previousChildName) + 1;
		keys.add(index, snapshot.getName());
		models.add(index, snapshot.getValue(modelClass));
	}

	public void cleanup() {
		ref.removeEventListener(listener);
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int i) {
		return models.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Positions serve as ids, so a row's id shifts whenever rows before it are added or
		// removed.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = inflater.inflate(layout, viewGroup, false);
		}
		populateView(view, models.get(i));
		return view;
	}

	protected abstract void populateView(View v, T model);
}
