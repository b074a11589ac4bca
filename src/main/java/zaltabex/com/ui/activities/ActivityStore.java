/*
 * Shows the puzzle store screen and starts a purchase when the player taps a row. onCreate builds
 * two parallel lists of price and description strings, and setListElement turns them into the rows
 * of a ListViewStoreAdapter. A row click reads the row's position, and a PayloadResponse task
 * fetches a payload from PuzzlesServer off the UI thread. With that payload, ItemBillingWorker
 * buys the StoreItems entry at the same position. ItemBillingWorker calls back onPurchaseComplete,
 * which applies one-shot flags kept in InOutSetting. onActivityResult passes billing results back
 * to the worker's helper.
 */
package zaltabex.com.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zaltabex.com.Constants.StoreItems;
import zaltabex.com.ItemBillingWorker;
import zaltabex.com.KenKenApplication;
import zaltabex.com.LifecycleHandlerActivity;
import zaltabex.com.MaxPanel;
import zaltabex.com.PreferencesSettings.InOutSetting;
import zaltabex.com.PuzzleDB.Repository.Repo;
import zaltabex.com.PuzzlesServer;
import zaltabex.com.R;
import zaltabex.com.Sound;
import zaltabex.com.ui.ThemeHelper;

public class ActivityStore extends LifecycleHandlerActivity implements ItemBillingWorker.ExceptionListener {

    /**
     * Map keys shared by three places: the per-row maps, the adapter's from array and getView,
     * which reads the maps directly.
     */
    private static final String ITEM_PRICE = "price";
    private static final String ITEM_DESCRIPTION = "description";

    /**
     * One dialog reused by every purchase attempt; PayloadResponse shows it before the fetch and
     * dismisses it after.
     */
    private ProgressDialog        loadingDialog;
    private ItemBillingWorker itemBillingWorker;

    private TextView bannerRemark;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_store);

        loadingDialog = new ProgressDialog(this);
        itemBillingWorker = new ItemBillingWorker(this);

        ((TextView) findViewById(R.id.tvTitleABWT)).setText(R.string.store_title);
        // When this ad status is 1, the store gets a fifth row; any other value leaves four rows.
        int firstPurchase = InOutSetting.getInstance().getADStatus(this);
        findViewById(R.id.btnBackABWT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ListView storeList = (ListView)findViewById(R.id.gvStore);

        // prices and description are parallel lists, so entry i of each makes row i. Row order
        // must match the StoreItems list, because the clicked row's position is used as an index
        // into it.
        List<String>prices = new ArrayList<String>();
        prices.add(getResources().getString(R.string.store_small_item_price));
        prices.add(getResources().getString(R.string.store_medium_item_price));
        prices.add(getResources().getString(R.string.store_large_item_price));
        prices.add(getResources().getString(R.string.store_annual_subs_price));

        List<String>description = new ArrayList<String>();
        description.add(getResources().getString(R.string.store_small_puzzle_pack));
        description.add(getResources().getString(R.string.store_medium_puzzle_pack));
        description.add(getResources().getString(R.string.store_large_puzzle_pack));
        description.add(getResources().getString(R.string.store_annual_subs_pack));
        // The extra ad-free row reuses the small item's price string, so it shows that price.
        if (firstPurchase == 1){
            prices.add(getResources().getString(R.string.store_small_item_price));
            description.add(getResources().getString(R.string.store_ad_free_pack));

            bannerRemark= (TextView)findViewById(R.id.remarkBanner);

        }

        MaxPanel.fireStoreOpened();
        setListElement(storeList, prices, description);
    }


    /**
     * Builds one map per index from the parallel lists. The loop runs to prices.size(), so
     * description must hold at least as many entries, or get(i) throws IndexOutOfBoundsException.
     */
    private void setListElement(ListView storeList, List<String> prices, List<String>description){

        String[] from = {ITEM_PRICE, ITEM_DESCRIPTION};
        int[]    to   = {R.id.tvPriceStore, R.id.tvDescriptionStore};

        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String,String>>();

        for (int i=0;i<prices.size();i++){
            HashMap<String, String> simpleMap = new HashMap<String, String>();
            simpleMap.put(ITEM_PRICE, prices.get(i));
            simpleMap.put(ITEM_DESCRIPTION, description.get(i));
            data.add(simpleMap);
        }

        // Clicks are handled for the whole row by the list, not by a listener on each row's arrow
        // view.
        storeList.setOnItemClickListener(puzzleStoreIconClickItem);
        ListViewStoreAdapter adapter = new ListViewStoreAdapter(this, data, R.layout.item_store, from, to);

        storeList.setAdapter(adapter);
    }

    @Override
    public void onOccuredException(String msg) {
    }

    @Override
    public void onRequestCompleted(String msg) {
    }

    /**
     * Called by ItemBillingWorker once a purchase finishes.
     */
    @Override
    public void onPurchaseComplete() {
        // The unlock-expert flag is used up here: it is cleared after unlocking, so a later
        // purchase does not unlock again unless something sets it once more.
        boolean unlockExpertStatus = InOutSetting.getInstance().getUnlockExpertStatus(this);
        if (unlockExpertStatus){
            Repo repo=((KenKenApplication)getApplication()).getPuzzleManager();
            repo.repoPuzzleCellInfoEntity.unlockExpert();
            InOutSetting.getInstance().setUnlockExpertStatus(this, false);
        }

        // The registration screen opens at most once. The flag is set right after launching it, so
        // any later purchase skips this block.
        boolean dialogAllreadyShown = InOutSetting.getInstance().isRegistrationDialogAllreadyShown(this);

        if (!dialogAllreadyShown) {
            Intent intent = new Intent(this, ActivityEmailRegistration.class);
            // Tells the registration screen it was opened straight after a purchase.
            intent.putExtra("after_purchase", true);
            startActivity(intent);
            overridePendingTransition(R.anim.about_left_slide_show, R.anim.about_left_slide_hide);
            InOutSetting.getInstance().setRegistrationDialogAllreadyShown(this, true);
        }
    }

    private AdapterView.OnItemClickListener puzzleStoreIconClickItem = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            loadingDialog.setMessage(getResources().getString(R.string.store_getting_item));
            loadingDialog.setCancelable(true);
            // getView stores the ViewHolder as the row view's tag, and the holder's arrow view
            // carries the row position as its tag.
            final ViewHolder holder = (ViewHolder) view.getTag();

            // The tag holds an Integer position, so toString then parseInt gives back the same
            // index; for the third row this is 2.
            int itemIdx = Integer.parseInt(holder.ivBuyArrow.getTag().toString());

            // The payload is fetched over the network, so it runs in an AsyncTask instead of on
            // the UI thread.
            PayloadResponse payloadResponse = new PayloadResponse(itemIdx);
            payloadResponse.execute();

            Sound.soundClick();
        }
    };

    private View.OnClickListener puzzleStoreIconClick = new View.OnClickListener() {
        public void onClick(View v) {
            loadingDialog.setMessage(getResources().getString(R.string.store_getting_item));
            loadingDialog.setCancelable(true);

            int itemIdx = Integer.parseInt(v.getTag().toString());

            PayloadResponse payloadResponse = new PayloadResponse(itemIdx);
            payloadResponse.execute();

            Sound.soundClick();

        }
    };

    /**
     * Calling overridePendingTransition right after finish makes the exit use the right-slide
     * animations instead of the default ones.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
        Sound.soundClick();
    }


    /**
     * Each instance fetches one payload for one store row. An AsyncTask runs only once, so every
     * click creates a new task.
     */
    private class PayloadResponse extends AsyncTask<Void, Void, String> {
        private int itemIdx;

        public PayloadResponse(int itemIdx) {
            super();
            this.itemIdx = itemIdx;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the loading dialog is visible for
            // the whole fetch.
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            PuzzlesServer puzzlesServer = new PuzzlesServer(ActivityStore.this);
            // Runs on a worker thread. A null result means no payload was obtained, and
            // onPostExecute treats that as having no connection.
            return puzzlesServer.getPayload();
        }

        @Override
        protected void onPostExecute(String payload) {
            super.onPostExecute(payload);
            // The dialog is dismissed before branching, so it closes on both success and failure.
            loadingDialog.dismiss();
            if (payload != null) {
                // itemIdx is the row position, so row 0 buys StoreItems entry 0, and so on; the
                // payload goes along with the purchase request.
                itemBillingWorker.buyItem((String) StoreItems.getItem().get(itemIdx),
                        payload);
            } else {
                Toast.makeText(ActivityStore.this, getResources().getString(R.string.store_no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * A SimpleAdapter that binds its own rows through a ViewHolder. It keeps its own reference to
     * the row maps, so getView can read them by position.
     */
    public class ListViewStoreAdapter extends SimpleAdapter {
        Context context;
        List<HashMap<String, String>> items;

        public ListViewStoreAdapter(Context context, List<HashMap<String, String>> items, int resource, String[] from, int[] to) {
            super(context, items, resource, from, to);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder holder;
            // A new view is inflated only when the list has no recycled row; otherwise the holder
            // cached in the row's tag is reused, which avoids repeating findViewById.
            if (rowView == null) {
                LayoutInflater inflater = getLayoutInflater();
                rowView = inflater.inflate(R.layout.item_store, parent, false);
                holder = new ViewHolder();
                holder.txtPrice = (TextView) rowView.findViewById(R.id.tvPriceStore);
                holder.txtDescription = (TextView) rowView.findViewById(R.id.tvDescriptionStore);
                holder.ivBuyArrow = (ImageView) rowView.findViewById(R.id.ibRightArrow);
                rowView.setTag(holder);

            } else {
                holder = (ViewHolder) rowView.getTag();
            }
            holder.txtPrice.setText(items.get(position).get(ITEM_PRICE));
            holder.txtDescription.setText(items.get(position).get(ITEM_DESCRIPTION));
            // The position is tagged again on every bind, because a recycled row may have shown a
            // different position before; the click listener depends on this tag.
            holder.ivBuyArrow.setTag(position);

            return rowView;
        }

    }

    /**
     * Caches one row's child views; getView stores it as the row view's tag.
     */
    final class ViewHolder {
        public TextView txtPrice;
        public TextView txtDescription;
        public ImageView ivBuyArrow;

    }


/**
 * The billing helper gets the result first. The default handling runs only when a helper exists
 * and handleActivityResult returns false.
 */
@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Pass on the activity result to the helper for handling
    if (this.itemBillingWorker.getHelper()!=null && !this.itemBillingWorker.getHelper().handleActivityResult(requestCode, resultCode, data)) {
//					 not handled, so handle it ourselves
               super.onActivityResult(requestCode, resultCode, data);
            }
    }
}
