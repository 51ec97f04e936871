package heb.apps.navigator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import heb.apps.support.R;

import java.util.Stack;

/*****BEGIN**************** READ *************************/
/**
 * NavigatioView must be defined with id "navigatorView1".
 * ListView view must be defigned with id "listView1"
 * onBackPressed: pop windows if stack size is not 1. So please bookmark (push) entry directory, e.g. res->raw 
 */
/*
 자신만의 navigator view 사용법
 NavigateData home = new NavigateData("Home", home Text List);
 push(home);
 push()를 호출할 때마다 listView 가 리프레쉬됩니다.
 push(NavigateData) 안에서 listView 에 해당 listView 을 set 해줍니다.
 */
/*****END**************** READ *************************/

public class NavigatorActivity extends AppCompatActivity implements NavigatorView.OnNavigateChangeListener, AdapterView.OnItemClickListener{
	protected RelativeLayout rl_main;
	protected NavigatorView nv;
	protected ListView lv;
	protected Stack<NavigateData> stack = new Stack<NavigateData>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigator);
		
		rl_main = (RelativeLayout) findViewById(R.id.relativeLayout_main);
		nv = (NavigatorView) findViewById(R.id.navigatorView1);
		lv = (ListView) findViewById(R.id.listView1);
		
		nv.setOnNavigateChangeListener(this);
		lv.setOnItemClickListener(this);
	}
	
	/**
	 * Stack and breadcrumb grow together, so a level's stack index equals its breadcrumb id.
	 */
	public void push(NavigateData nd){
		stack.push(nd);
		nv.push(nd.getNavigateTitle());
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nd.getNavigateTextList());
		lv.setAdapter(aa);
	}
	
	/**
	 * Needs at least two levels, because peek after the pop throws on an empty stack.
	 */
	public void pop(){
		stack.pop();
		nv.pop();
		NavigateData nd = stack.peek();
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nd.getNavigateTextList());
		lv.setAdapter(aa);
	}
	
	@Override
	public void onBackPressed() {
		// The last level is never popped; back then leaves the activity.
		if (stack.size() == 1 || stack.empty()) {
			super.onBackPressed();
		} else {
			pop();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onNavigateChange(int navigateIndex) {
		// Pops until navigateIndex+1 levels remain. For example, 4 levels and index 1 pop twice. i
		// only counts, since pop shrinks the stack.
		for(int i = stack.size(); i > navigateIndex+1; i--)
			pop();
	}
}
