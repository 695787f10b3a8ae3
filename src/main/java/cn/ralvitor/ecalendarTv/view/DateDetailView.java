/*
 * A ViewGroup that inflates a full or compact date layout, places it at its own top-left and fills
 * its text views with the Gregorian date, lunar date strings and almanac entries. setMessage
 * converts the Gregorian date through CnNongLiManager into a long array and uses entries 4 and 5
 * to look up an AlmanacBean in the database. It then overwrites several of that bean's fields with
 * strings that the local helpers build by indexing fixed tables with the day number modulo their
 * cycle lengths. Only the constructors taking a Context alone or with an int set c and bind the
 * text views, so setMessage and setDatailViewCallBack depend on those two.
 */
package cn.ralvitor.ecalendarTv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendarTv.R;
import cn.ralvitor.ecalendarTv.bean.AlmanacBean;
import cn.ralvitor.ecalendarTv.bean.CnDayBean;
import cn.ralvitor.ecalendarTv.manager.OtherDataDBManager;

/**
 * 阳历详细信息
 * 
 */
public class DateDetailView extends ViewGroup implements View.OnClickListener {

	/**
	 * Context used for inflation, string resources and the database manager; the two AttributeSet
	 * constructors leave it unset.
	 */
	private Context c;
	private TextView tv_date, tv_week, tv_nongli, tv_nonglizi, tv_nongligan;
	private TextView tv_yi, tv_ji, tv_chong, tv_wuxing, tv_pzbj, tv_tszf, tv_jieqi;
	private TextView tv_festival;
	/**
	 * year, month and day hold the last Gregorian date passed to setMessage.
	 */
	private int year;
	private int month;
	private int day;
	
	
	public DateDetailView(Context context) {
		super(context);
		this.c = context;
		initView();
	}
	
	/**
	 * Builds the compact variant from date_detail_min instead of date_detail.
	 */
	public DateDetailView(Context context, int w) {
		super(context);
		this.c = context;
		initMinView();
	}

	public DateDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DateDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each child gets the parent's measure specs unchanged, so a child may take the full size
	 * offered to this view.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			v.measure(widthMeasureSpec, heightMeasureSpec);
			
		}
	}

	/**
	 * Every visible child is pinned at 0,0 with its measured size, so several children would
	 * overlap rather than stack.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility()!=GONE) {
				child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
			}
		}
	}

	@Override
	public void onClick(View v) {

	}
	
	/**
	 * 冲
	 */
	public String getChong(int mn){
		String gnum[] = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
		String znum[] = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
		String snum[] = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
		String fnum[] = {"东", "北", "西", "南"};
		// Offsets 6 on the twelve branches and 4 on the ten stems pick the opposing day: mn=0
		// gives "冲马(戊午)煞南".
		String cichong = "冲"+snum[(mn+6)%12]+"("+gnum[(mn+4)%10]+znum[(mn+6)%12]+")"+"煞"+fnum[(mn+3)%4];
		return cichong;
	}
	
	/**
	 * 五行
	 */
	public String getWuxing(int yueling, int mn ){
		String wuxingnum[] = {"土", "木", "金", "水", "火"};
		String nayinnum[] = {"海中", "炉中", "大林", "路旁", "剑锋", "山头", "涧下", "城头", "白蜡", "杨柳", "井泉", "屋上", "霹雳", "松柏", "长流", "沙石", "山下","平地", "壁上", "金箔", "佛灯", "天河", "大驿", "钗川", "桑拓", "大溪", "沙中", "天上", "石榴", "大海"};
		String jianxingnum[] = {"开", "闭", "建", "除", "满", "平", "定", "执", "破", "危", "成", "收"};
		int nayinnum1[] = {1,1,2,2,3,3,4,4,5,5};
		int nayinnum2[] = {1,1,2,2,3,3,1,1,2,2,3,3};
		// Worked case: yueling=5 and mn=10 give jiannum 3, gan 1 and zhi 3, so the element is
		// index 4 "火", the nayin index is 10/2=5 "山头" and the officer index is (10-3)%12=7, giving
		// "山头火 执执位".
		int jiannum = (yueling - 2)%12;
		int gan = nayinnum1[mn%10];
		int zhi = nayinnum2[mn%12];
		int wuxingnum1 = (gan+zhi)%5;
		int nayingnum = (mn%60)/2;
		String cinayin = nayinnum[nayingnum] + wuxingnum[wuxingnum1] + " " + jianxingnum[(mn-jiannum)%12] + "执位";
		return cinayin;
	}
	
	/**
	 * 彭祖百忌
	 */
	public String getPengzubaiji(int mn){
		String zoriya[]={"甲不开仓财物耗散","乙不栽植千株不长","丙不修灶必见灾殃","丁不剃头头必生疮","戊不受田田主不祥","己不破券二比并亡","庚不经络织机虚张","辛不合酱主人不尝","壬不汲水更难提防","癸不词讼理弱敌强"};
		String zoridn[]={"子不问卜自惹祸殃","丑不冠带主不还乡","寅不祭祀神鬼不尝","卯不穿井水泉不香","辰不哭泣必主重丧","巳不远行财物伏藏","午不苫盖屋主更张","未不服药毒气入肠","申不安床鬼祟入房","酉不宴客醉坐颠狂","戌不吃犬作怪上床","亥不嫁娶不利新郎"};
		// Stem rule by mn%10 and branch rule by mn%12, joined by a space: mn=13 gives "丁不剃头头必生疮
		// 丑不冠带主不还乡".
		return zoriya[mn%10]+" "+zoridn[mn%12];
	}
	
	/**
	 * 每日胎神
	 */
	public String getMeiritaishen(int mn){
		String zouri1[] = {"占门", "碓磨", "厨灶", "仓库", "房床"};
		String zouri2[] = {"碓", "厕", "炉", "门", "栖", "床"};
		int zouri10 = mn%60;
		String fanwei = "";
		// Thresholds split the 60-day cycle into direction bands; for example, 14 and 15 fall in
		// "外正南".
		if(zouri10 < 2){fanwei = "外东南";}
		else if(zouri10 < 7){fanwei = "外正南";}
		else if(zouri10 < 14){fanwei = "外西南";}
		else if(zouri10 < 16){fanwei = "外正南";}
		else if(zouri10 < 18){fanwei = "外正西";}
		else if(zouri10 < 24){fanwei = "外西北";}
		else if(zouri10 < 29){fanwei = "外正北";}
		else if(zouri10 < 34){fanwei = "房内北";}
		else if(zouri10 < 40){fanwei = "房内南";}
		else if(zouri10 < 45){fanwei = "房内东";}
		else if(zouri10 < 51){fanwei = "外东北";}
		else if(zouri10 < 56){fanwei = "外正东";}
		else{fanwei = "外东南";}
		// Place is built from a 5-cycle and a 6-cycle, and four combinations are then renamed:
		// mn=15 gives 15%5=0 and 15%6=3, so "占门门" becomes "占大门", and with band "外正南" the result is
		// "占大门外正南".
		String weizhi = zouri1[mn%5]+zouri2[mn%6];
		if(weizhi.equals("占门门")){weizhi = "占大门";}
		else if(weizhi.equals("碓磨碓")){weizhi = "占碓磨";}
		else if(weizhi.equals("房床床")){weizhi = "占房床";}
		else if(weizhi.equals("占门栖")){weizhi = "门鸡栖";}
		String cinatai = weizhi+fanwei;
		
		return cinatai;
	}
	
	/**
	 * 星宿
	 */
	public String getXingXiu(int mn){
		String xingxiuArray[]={"东方角木蛟-吉","东方亢金龙-凶","东方氐土豹-凶","东方房日兔-吉","东方心月狐-凶","东方尾火虎-吉","东方箕水豹-吉",
					"北方斗木獬-吉","北方牛金牛-凶","北方女土蝠-凶","北方虚日鼠-凶","北方危月燕-凶","北方室火猪-吉","北方壁水蝓-吉",
					"西方奎木狼-凶","西方娄金狗-吉","西方胃土雉-吉","西方昴日鸡-凶","西方毕月乌-吉","西方觜火猴-凶","西方参水猿-吉",
					"南方井木犴-吉","南方鬼金羊-凶","南方柳土獐-凶","南方星日马-凶","南方张月鹿-吉","南方翼火蛇-凶","南方轸水蚓-吉"};
		// Shifts by 6 into the 28 mansions, so mn=6 and mn=34 both give "东方角木蛟-吉".
		return xingxiuArray[(mn-6)%28];
	}
	
	/**
	 * 诸神方位
	 */
	public String getZhuShenFangWei(int num) {
		String shen[] = { "财神 ", "喜神", "福神", "阳贵", "阴贵", "五鬼", "生门", "死门" };
		// The stem digit (num%10) chooses the first six directions; fangwei1 has five entries, so
		// it is indexed by tnum/2, and fangwei2 by tnum%5.
		int tnum = num % 10;
		String fangwei1[] = { "东北", "正西", "正北", "正东", "正南" };
		String fangwei2[] = { "东北", "西北", "西南", "正南", "东南" };
		String fangwei3[] = { "东南", "东南", "正东", "正东", "正北", "正南","西南", "西南", "西北", "正西" };
		String fangwei4[] = { "西南", "西南", "正南", "西北", "东北", "正北","东北", "东北", "正东", "东南" };
		String fangwei5[] = { "东北", "正北", "西北", "正西", "西南", "西南","西南", "正南", "东南", "正东" };
		String fangwei6[] = { "东南", "东北", "正北", "正北", "西南", "东南","东北", "东北", "西北", "西南" };
		String fangwei7[] = { "东北", "东北", "正西", "正西", "正西", "正西","东南", "东南", "正南", "正南", "正南", "正南", "正北", "正北","西北", "西北", "西北", "西北", "正东", "正东", "正东", "西南", "西南","西南", "东北", "东北", "东北", "正西", "正西", "正西", "东南","东南", "东南", "正南", "正南", "正南", "正北", "正北", "正北","西北", "西北", "西北", "正东", "正东", "正东", "西南", "西南","西南", "东北", "东北", "东北", "正西", "正西", "正南", "东南","东南", "东南", "正南", "西北", "正南" };
		String fangwei8[] = { "东南", "西南", "正东", "正东", "正东", "正东", "西北","西北", "正北", "正北", "正北", "正北", "正南", "正南", "正南","东南", "东南", "东南", "正西", "正西", "正西", "东北", "东北","东北", "西南", "西南", "西南", "正东", "正东", "正东", "西北","西北", "西北", "正北", "正北", "正北", "正南", "正南", "正南","东南", "东南", "正西", "正西", "正西", "正西", "东北", "东北","东北", "西南", "西南", "西南", "正东", "正东", "正东", "西北","西北", "西北", "正北", "正南", "正北" };
		// The last two deities use num%60 on 60-entry tables, so num=23 gives "西南" for 生门 and "东北"
		// for 死门; shen[0] ends with a space, so its direction follows two spaces.
		return     shen[0]+" "+fangwei1[tnum/2]+" "+shen[1]+" "+fangwei2[tnum%5]+
				  " "+shen[2]+" "+fangwei3[tnum]+" "+shen[3]+" "+fangwei4[tnum]+
				  " "+shen[4]+" "+fangwei5[tnum]+" "+shen[5]+" "+fangwei6[tnum]+
				  " "+shen[6]+" "+fangwei7[num%60]+" "+shen[7]+" "+fangwei8[num%60];
	}
	
	
	/**
	 * 刷新阳历、农历、星期、宜忌等信息
	 */
	public void setMessage(CnDayBean bean) {
		// The database is closed right after the single lookup, because everything later works
		// only on the returned bean.
		OtherDataDBManager odb = new OtherDataDBManager(c);
		CnNongLiManager nongliManage = new CnNongLiManager();
		long[] nong = nongliManage.calGongliToNongli(bean.normalYear,bean.normalMonth,bean.normalDate);
		// nong[4] and nong[5] are the lookup keys and are also passed to the helpers as yueling
		// and mn.
		AlmanacBean abean = odb.searchAlmanac((int)nong[4], (int)nong[5]);
		odb.close();
		year = bean.normalYear;
		month = bean.normalMonth;
		day = bean.normalDate;
		tv_date.setText(bean.normalYear+c.getString(R.string.str_year)+bean.normalMonth+c.getString(R.string.str_month)+bean.normalDate+c.getString(R.string.str_day));
		tv_week.setText(bean.week);
		tv_nongli.setText(bean.chinaDate_str);
		tv_nonglizi.setText(c.getString(R.string.nongli)+bean.animal+c.getString(R.string.str_year)+bean.chinaMonth_str);
		tv_nongligan.setText(bean.chinaYear_cyl+c.getString(R.string.str_year)+bean.chinaMonth_cyl+c.getString(R.string.str_month)+bean.chinaDate_cyl+c.getString(R.string.str_day));
		
		// These computed strings replace whatever the database row held for the same fields.
		abean.chong = getChong((int)nong[5]);
		abean.wuxing = getWuxing((int)nong[4], (int)nong[5]);
		abean.pengzubaiji = getPengzubaiji((int)nong[5]);
		abean.meiritaisheng = getMeiritaishen((int)nong[5]);
		abean.xingxiu = getXingXiu((int)nong[5]);
		abean.zhushenfangwei = getZhuShenFangWei((int)nong[5]);
		
		tv_yi.setText(abean.yi);
		tv_ji.setText(abean.ji);
		tv_chong.setText(abean.chong);
		tv_wuxing.setText(abean.wuxing);
		tv_pzbj.setText(abean.pengzubaiji);
		tv_tszf.setText(abean.meiritaisheng);
		String jieqi = bean.jieQi;
		// An empty solar-term string falls back to the jiuOrFu_days text.
		if("".equals(jieqi)){
			jieqi = bean.jiuOrFu_days;
		}
		tv_jieqi.setText(jieqi);
	}
	
	public void initView(){
		// Inflated without a parent and then added as a child, so onLayout gives it its measured
		// size at the origin.
		View date = LayoutInflater.from(c).inflate(R.layout.date_detail, null);
		init(date);
		addView(date);
	}
	
	public void initMinView(){
		View date = LayoutInflater.from(c).inflate(R.layout.date_detail_min, null);
		init(date);
		addView(date);
	}
	
	/**
	 * Binds each field to a fixed id in whichever layout was inflated, so both layouts must define
	 * all of these ids; the festival text is drawn with fake bold.
	 */
	private void init(View date){
		tv_date = (TextView) date.findViewById(R.id.textView1);
		tv_week = (TextView) date.findViewById(R.id.textView2);
		tv_nongli = (TextView) date.findViewById(R.id.textView3);
		tv_nonglizi = (TextView) date.findViewById(R.id.textView4);
		tv_nongligan = (TextView) date.findViewById(R.id.textView5);
		tv_yi = (TextView) date.findViewById(R.id.textView7);
		tv_ji = (TextView) date.findViewById(R.id.textView9);
		tv_chong = (TextView) date.findViewById(R.id.textView11);
		tv_wuxing = (TextView) date.findViewById(R.id.textView13);
		tv_pzbj = (TextView) date.findViewById(R.id.textView15);
		tv_tszf = (TextView) date.findViewById(R.id.textView17);
		tv_jieqi = (TextView) date.findViewById(R.id.textView19);
		tv_festival = (TextView) date.findViewById(R.id.tv_festival);
		tv_festival.getPaint().setFakeBoldText(true);
	}
	
	/**
	 * Hands the bound text views to the callback in three groups, so a caller can restyle or fill
	 * them directly; this needs init to have run first.
	 */
	public void setDatailViewCallBack(DatailViewCallBack datailViewCallBack){
		datailViewCallBack.setDateAndWeek(tv_date, tv_week, tv_festival);
		datailViewCallBack.setNongli(tv_nongli, tv_nonglizi, tv_nongligan);
		datailViewCallBack.setNongliOtherContent(tv_yi, tv_ji, tv_chong, tv_wuxing, tv_pzbj, tv_tszf, tv_jieqi);
	}
	
	/**
	 * Callback grouping the views as date, week and festival, then lunar lines, then almanac
	 * entries.
	 */
	public static interface DatailViewCallBack{
		public void setDateAndWeek(TextView tv_date, TextView tv_week, TextView tv_festival);
		public void setNongli(TextView tv_nongli, TextView tv_nonglizi, TextView tv_nongligan);
		public void setNongliOtherContent(TextView tv_yi, TextView tv_ji, TextView tv_chong, TextView tv_wuxing
				, TextView tv_pzbj, TextView tv_tszf, TextView tv_jieqi);
	}

}
