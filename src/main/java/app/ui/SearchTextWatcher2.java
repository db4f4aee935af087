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
    public final int mode;

    public final Object target;
    public final ListView listView;
    public final Object context;

    public SearchTextWatcher2(Object o,ListView lv,Object context,int mode){
        this.mode = mode;

        this.target=o;
        this.listView=lv;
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
                filterStepA(s,0,0,0);
                break;
            case 1:
                filterStepB(s,0,0,0);
                break;
            default:
                filterStepC(s,0,0,0);
                break;
        }
    }

    private void filterStepA(CharSequence s, int start, int before, int count){
        String p = s.toString().toUpperCase();
        ListView list_flavor = listView;

        FlavorPanel dataAdapter = (FlavorPanel) target;
        if (!dataAdapter.ready){
            DataStore.getInstance().getDishStore();
            throw new NullPointerException();
        }

        DishMenuData dishMenuData = (DishMenuData) DataStore.getInstance().getDishStore();
        ArrayList<FlavorInfo> flaList = ((DishMenuData) DataStore.getInstance().getDishStore()).getFlavors();
        ArrayList<FlavorInfo> flaList1 = new ArrayList<FlavorInfo>();
        dishMenuData.getClass();
        {
            // keep flavors that are neither category entries nor cooking styles
            for(int i=0;i<flaList.size();i++){
                if(flaList.get(i).getId().equals(flaList.get(i).getmCate())){

                }else{
                    if(flaList.get(i).isIsCookStyle()){

                    }else{
                        flaList1.add((FlavorInfo)flaList.get(i)) ;
                    }
                }
            }
        }

        ArrayList<FlavorInfo> flatotal = new ArrayList<FlavorInfo>();
        String namesNewVal = p;
        for (int i = 0; i < flaList1.size(); i++) {
            FlavorInfo dfsi = flaList1.get(i);
            String nm = dfsi.getName();
            boolean b1 = nm.contains(p);
            String ft = dfsi.getId();
            boolean b2 = ft.contains(p);
            boolean b4 = false;
            {
                {
                    String sa2 = dfsi.getName();
                    String nms = sa2;
                    String pp = "";
                    try{
                        for(int ii=0;ii<nms.length();ii++){
                            char c = nms.charAt(ii);
                            pp = pp + AuxCache.initialOf(c);
                        }
                    }catch(Exception e){
                        pp =  " ";

                    }
                    String upperCase = pp;
                    boolean b = upperCase.contains(namesNewVal);
                    b4 = b;
                }
            }
            if (b1 || b2 || b4) {
                flatotal.add(dfsi);
            }
        }
        dataAdapter.currentSelectedFlavor = flatotal;

        // 如果待选列表数量大于0
        if (flatotal.size() > 0) {
            dataAdapter.dishflavor = new String[dataAdapter.currentSelectedFlavor.size()];
            for (int i = 0; i < dataAdapter.currentSelectedFlavor.size(); i++) {
                dataAdapter.dishflavor[i] = (i + 1) + "、" + ((FlavorInfo) dataAdapter.currentSelectedFlavor.get(i)).getName();
                list_flavor.setAdapter(new ArrayAdapter<String>(dataAdapter.kind,
                        android.R.layout.simple_list_item_1,
                        dataAdapter.dishflavor));

                list_flavor
                        .setOnItemClickListener(new ItemClickHandler(2,this));
            }
        } else {
            dataAdapter.dishflavor = new String[0];
            list_flavor.setAdapter(new ArrayAdapter<String>(dataAdapter.kind, android.R.layout.simple_list_item_1, dataAdapter.dishflavor));
        }
    }
    private void filterStepB(CharSequence s, int start, int before, int count){
        String p = s.toString().toUpperCase();

        ActionClickListener dataAdapter = (ActionClickListener) target;
        DeskOrderController deskController = (DeskOrderController) dataAdapter.target;
        AuxCache deskLogic = deskController.auxCache;
        ArrayList<CookMethodInfo> orderedDesk = deskLogic.items;
        orderedDesk.clear();
        TreeMap allDesk = deskLogic.cookMethods;
        allDesk.values().iterator();
        Iterator<CookMethodInfo> ia=allDesk.values().iterator();
        while (ia.hasNext()) {
            CookMethodInfo oif = ia.next();
            CookMethodInfo dfsi =oif;
            boolean b1nm = dfsi.name.contains(p);
            boolean b2py = dfsi.pinyin.contains(p);
            boolean b4deskName = dfsi.detail.getmResName().contains(p);
            boolean b3letter = false;
                {
                    String nms = oif.name;
                    String pp = "";
                    try{
                        for(int ii=0;ii<nms.length();ii++){
                            char c = nms.charAt(ii);
                            pp = pp + AuxCache.initialOf(c);
                        }
                    }catch(Exception e){
                        pp =  " ";
                    }
                    b3letter = pp.contains(p);
                }

            if (b1nm || b2py || b3letter || b4deskName ) {

                orderedDesk.add(oif);
            }
        }

        final ArrayList<CookMethodInfo> orDesk = orderedDesk;
        deskController.desks = orDesk;
        // 如果待选列表数量大于0
        if (orDesk.size() > 0) {

            deskController.names = new String[orDesk.size()];
            for (int z = 0; z < orDesk.size(); z++) {
                deskController.names[z] = (z + 1) + "、"
                        + orDesk.get(z).name;
                listView.setAdapter(new ArrayAdapter<String>(deskController.context,android.R.layout.simple_list_item_1,deskController.names));
                listView.setOnItemClickListener(new ItemClickHandler(3,this));
            }
        } else {
            deskController.names = new String[0];
            listView.setAdapter(new ArrayAdapter<String>(deskController.context,android.R.layout.simple_list_item_1,deskController.names));
        }


    }
    private void filterStepC(CharSequence s, int start, int before, int count){
        String nameRaw = s.toString().toUpperCase();

        ArrayList<FoodInfo> foodList = ((DishMenuData) DataStore
                .getInstance().getDishStore()).searchFoods(nameRaw);
        String[] namestring = new String[foodList.size()];
        for (int i = 0; i < foodList.size(); i++) {
            String name = foodList.get(i).getName();
            namestring[i] = (i + 1) + "、" + name + "   "
                    + foodList.get(i).getPrice();
            ListView lv = (ListView) listView;
            Context context_1 = (Context) context;
            lv.setAdapter(new ArrayAdapter<String>(
                    context_1,
                    android.R.layout.simple_list_item_1, namestring));
            lv.setOnItemClickListener(new FoodItemClickListener(this,
                    foodList));
        }

        if (foodList.size() == 0) {// 若为空
            ListView lv = (ListView) listView;
            Context context_1 = (Context) context;
            lv.setAdapter(new ArrayAdapter<String>(
                    context_1,
                    android.R.layout.simple_list_item_1, namestring));
        }

    }
    private void filterStepD(CharSequence s, int start, int before, int count){

    }
    private void filterStepE(CharSequence s, int start, int before, int count){

    }
    private void filterStepF(CharSequence s, int start, int before, int count){

    }
}
