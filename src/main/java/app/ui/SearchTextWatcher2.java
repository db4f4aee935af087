/*
 * Live search for an input box: after each edit, the upper-cased text filters flavors, desks or
 * foods depending on mode, and the given ListView is rebuilt with numbered labels. Flavor and desk
 * matches are written back to the owning panel or desk controller, so the installed
 * ItemClickHandler can map a clicked row to its item. Food matches go straight to
 * FoodItemClickListener. The before-change and on-change callbacks do nothing in any mode.
 */
package app.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.desk.FoodItemClickListener;
import app.listeners.ItemClickHandler;
import app.listeners.ActionClickListener;
import app.menu.loader.AuxCache;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.FlavorInfo;
import com.jaltavio.emenulib.vo.FoodInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public final class SearchTextWatcher2 implements TextWatcher{
    /**
     * 0 selects flavors, 1 selects desks, and anything else selects foods.
     */
    public final int mode;

    /**
     * In mode 0 this is a FlavorPanel. In mode 1 it is an ActionClickListener whose target is a
     * DeskOrderController. It is not used for foods.
     */
    public final Object target;
    public final ListView listView;
    /**
     * Read only by the food search, which casts it to Context.
     */
    public final Object context;

    public SearchTextWatcher2(Object target,ListView listView,Object context,int mode){
        this.mode = mode;

        this.target=target;
        this.listView=listView;
        this.context=context;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        switch (mode){
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
        }

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (mode){
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (mode){
            case 0:
                filterFlavors(s,0,0,0);
                break;
            case 1:
                filterDesks(s,0,0,0);
                break;
            default:
                filterFoods(s,0,0,0);
                break;
        }
    }

    private void filterFlavors(CharSequence s, int start, int before, int count){
        // The query is upper-cased, but matching uses contains, so letters that are lower case in
        // the searched text never match.
        String query = s.toString().toUpperCase();
        ListView resultList = listView;

        FlavorPanel panel = (FlavorPanel) target;
        // A panel that is not ready aborts the search by throwing NullPointerException.
        if (!panel.ready){
            DataStore.getInstance().getDishStore();
            throw new NullPointerException();
        }

        DishMenuData dishMenuData = (DishMenuData) DataStore.getInstance().getDishStore();
        ArrayList<FlavorInfo> flavors = ((DishMenuData) DataStore.getInstance().getDishStore()).getFlavors();
        ArrayList<FlavorInfo> candidates = new ArrayList<FlavorInfo>();
        dishMenuData.getClass();
        {
            // keep flavors that are neither category entries nor cooking styles
            for(int i=0;i<flavors.size();i++){
                // A flavor whose id equals its category value is treated as a category entry and
                // skipped, as are cooking styles.
                if(flavors.get(i).getId().equals(flavors.get(i).getmCate())){

                }else{
                    if(flavors.get(i).isIsCookStyle()){

                    }else{
                        candidates.add(flavors.get(i)) ;
                    }
                }
            }
        }

        ArrayList<FlavorInfo> matches = new ArrayList<FlavorInfo>();
        for (int i = 0; i < candidates.size(); i++) {
            FlavorInfo flavor = candidates.get(i);
            String name = flavor.getName();
            // A flavor matches on its name, its id, or the initials built with AuxCache.initialOf
            // from each character of its name. If building the initials throws, a single space is
            // used instead.
            boolean nameMatch = name.contains(query);
            String id = flavor.getId();
            boolean idMatch = id.contains(query);
            boolean initialsMatch = false;
            {
                {
                    String initials = "";
                    try{
                        for(int ii=0;ii<name.length();ii++){
                            char c = name.charAt(ii);
                            initials = initials + AuxCache.initialOf(c);
                        }
                    }catch(Exception e){
                        initials =  " ";

                    }
                    initialsMatch = initials.contains(query);
                }
            }
            if (nameMatch || idMatch || initialsMatch) {
                matches.add(flavor);
            }
        }
        // The matches replace currentSelectedFlavor, and dishflavor holds numbered labels in the
        // same order (1、name, 2、name, …), so each list row index equals its match index.
        panel.currentSelectedFlavor = matches;

        // 如果待选列表数量大于0
        if (matches.size() > 0) {
            panel.dishflavor = new String[panel.currentSelectedFlavor.size()];
            for (int i = 0; i < panel.currentSelectedFlavor.size(); i++) {
                panel.dishflavor[i] = (i + 1) + "、" + ((FlavorInfo) panel.currentSelectedFlavor.get(i)).getName();
                resultList.setAdapter(new ArrayAdapter<String>(panel.context,
                        android.R.layout.simple_list_item_1,
                        panel.dishflavor));

                resultList
                        .setOnItemClickListener(new ItemClickHandler(2,this));
            }
        } else {
            // When nothing matches, dishflavor and the adapter are still reset, so the list
            // empties instead of keeping old results.
            panel.dishflavor = new String[0];
            resultList.setAdapter(new ArrayAdapter<String>(panel.context, android.R.layout.simple_list_item_1, panel.dishflavor));
        }
    }
    private void filterDesks(CharSequence s, int start, int before, int count){
        String query = s.toString().toUpperCase();

        ActionClickListener listener = (ActionClickListener) target;
        DeskOrderController deskController = (DeskOrderController) listener.target;
        AuxCache cache = deskController.auxCache;
        // The cache's items list is cleared and refilled in place, so cache.items and
        // deskController.desks end up as the same list object.
        ArrayList<CookMethodInfo> matches = cache.items;
        matches.clear();
        TreeMap allDesks = cache.cookMethods;
        Iterator<CookMethodInfo> iterator=allDesks.values().iterator();
        while (iterator.hasNext()) {
            CookMethodInfo desk = iterator.next();
            boolean nameMatch = desk.name.contains(query);
            boolean pinyinMatch = desk.pinyin.contains(query);
            // A desk matches on its name, pinyin, name initials, or its detail's mResName. Each
            // desk therefore needs a non-null name, pinyin and detail.
            boolean resNameMatch = desk.detail.getmResName().contains(query);
            boolean initialsMatch = false;
                {
                    String name = desk.name;
                    String initials = "";
                    try{
                        for(int ii=0;ii<name.length();ii++){
                            char c = name.charAt(ii);
                            initials = initials + AuxCache.initialOf(c);
                        }
                    }catch(Exception e){
                        initials =  " ";
                    }
                    initialsMatch = initials.contains(query);
                }

            if (nameMatch || pinyinMatch || initialsMatch || resNameMatch ) {

                matches.add(desk);
            }
        }

        deskController.desks = matches;
        // 如果待选列表数量大于0
        if (matches.size() > 0) {

            // names pairs with desks by index, and clicks go to ItemClickHandler code 3.
            deskController.names = new String[matches.size()];
            for (int i = 0; i < matches.size(); i++) {
                deskController.names[i] = (i + 1) + "、"
                        + matches.get(i).name;
                listView.setAdapter(new ArrayAdapter<String>(deskController.context,android.R.layout.simple_list_item_1,deskController.names));
                listView.setOnItemClickListener(new ItemClickHandler(3,this));
            }
        } else {
            deskController.names = new String[0];
            listView.setAdapter(new ArrayAdapter<String>(deskController.context,android.R.layout.simple_list_item_1,deskController.names));
        }


    }
    private void filterFoods(CharSequence s, int start, int before, int count){
        String query = s.toString().toUpperCase();

        ArrayList<FoodInfo> foodList = ((DishMenuData) DataStore
                .getInstance().getDishStore()).searchFoods(query);
        String[] names = new String[foodList.size()];
        for (int i = 0; i < foodList.size(); i++) {
            String name = foodList.get(i).getName();
            names[i] = (i + 1) + "、" + name + "   "
                    + foodList.get(i).getPrice();
            Context context_1 = (Context) context;
            listView.setAdapter(new ArrayAdapter<String>(
                    context_1,
                    android.R.layout.simple_list_item_1, names));
            listView.setOnItemClickListener(new FoodItemClickListener(this,
                    foodList));
        }

        // With no results the loop never runs, so this branch sets an empty adapter to clear the
        // list.
        if (foodList.size() == 0) {// 若为空
            Context context_1 = (Context) context;
            listView.setAdapter(new ArrayAdapter<String>(
                    context_1,
                    android.R.layout.simple_list_item_1, names));
        }

    }
}
