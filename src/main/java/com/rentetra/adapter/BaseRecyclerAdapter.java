/*
 * Holds model items for a RecyclerView and filters them through isEqualFilter. mItems is the shown
 * list, while mOriginalItems stays null until the first filter pass and then keeps the full set
 * that every later pass copies from. While a filter is active, update, clear and remove work on
 * the full set under mLock, because performFiltering reads it on a background thread.
 */
package com.rentetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a list of {@code E}.
 * @param <T> View holder type.
 * @param <E> Model type
 */
public abstract class BaseRecyclerAdapter<E, T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> implements Filterable {

	private final Object mLock = new Object();

	/**
	 * Items currently displayed; publishResults replaces this list as a whole.
	 */
	private List<E> mItems;

    private List<E> mOriginalItems;

	private Context mContext;

	private ArrayFilter mFilter;

    private LayoutInflater inflater;

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
        mItems = new ArrayList<E>();
        inflater = LayoutInflater.from(context);
    }

	@Override
	public int getItemCount() {
		return mItems.size();
	}

	public E getItem(int position) {
		return mItems.get(position);
	}

	/**
	 * Copies the given list so that later changes by the caller do not reach the adapter, and null
	 * empties it. With a filter active only the full set changes, and the shown list stays as it
	 * is until the next filter pass.
	 */
	public void update(List<E> items) {
		synchronized (mLock) {
			if (mOriginalItems != null) {
				if (items == null) {
					mOriginalItems.clear();
				} else {
                    mOriginalItems = new ArrayList<E>(items);
                }
			} else {
				if (items == null) {
					mItems.clear();
				} else {
                    mItems = new ArrayList<E>(items);
                }
			}
		}
		notifyDataSetChanged();
	}

    public void add(E item) {
        mItems.add(item);
        notifyItemInserted(mItems.size() - 1);
    }

	public int getPosition(E item) {
		return mItems.indexOf(item);
	}

	public void clear() {
		synchronized (mLock) {
			if (mOriginalItems != null) {
                mOriginalItems.clear();
			} else {
                mItems.clear();
			}
		}
		notifyDataSetChanged();
	}

    /**
     * Removes the item from the shown list and the first equal item from the full set, so it does
     * not come back on the next filter pass.
     */
    public void remove(int position) {
        synchronized (mLock) {
            E removed = mItems.remove(position);
            if (mOriginalItems != null) {
                mOriginalItems.remove(removed);
            }
        }

        notifyItemRemoved(position);
    }

    /**
     * An item hidden by the filter is still dropped from the full set, but nothing is notified
     * because nothing visible changed.
     */
    public void remove(E item) {
        int position = mItems.indexOf(item);

        if (position != -1) {
            remove(position);
        } else if (mOriginalItems != null) {
            synchronized (mLock) {
                mOriginalItems.remove(item);
            }
        }
    }

	public Context getContext() {
		return mContext;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	/**
	 * The default keeps every item and subclasses decide what matches; filterString arrives
	 * lowercased.
	 */
	protected boolean isEqualFilter(E item, String filterString) {
		return true;
	}

	private class ArrayFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			if (mOriginalItems == null) {
				synchronized (mLock) {
					mOriginalItems = new ArrayList<E>(mItems);
				}
			}

			if (prefix == null || prefix.length() == 0) {
				List<E> list;
				synchronized (mLock) {
					list = new ArrayList<E>(mOriginalItems);
				}
				results.values = list;
				results.count = list.size();
			} else {
				String filterString = prefix.toString().toLowerCase();

				List<E> list;
				synchronized (mLock) {
					list = new ArrayList<E>(mOriginalItems);
				}
				final ArrayList<E> values = new ArrayList<E>();

				for (int i = 0; i < list.size(); i++) {
					final E value = list.get(i);
					if (isEqualFilter(value, filterString)) {
						values.add(value);
					}
				}

				results.values = values;
				results.count = values.size();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence prefix, FilterResults results) {
			mItems = (List<E>) results.values;
			notifyDataSetChanged();
		}

	}

}
