package app.risk;

import com.globus.avalon.guides.R;

import app.guide.view.ItemCallback;

import androidx.core.view.WindowInsetsCompat;

import androidx.core.graphics.Insets;

// The system inset callback of the risk alert screen. Its Firestore transaction continuation role
// (library internals, constructed nowhere) is left out.
public final class SystemMarginListener implements ItemCallback
{
	public final Object target;

	public SystemMarginListener(Object target)
	{
		this.target = target;
	}

	// Applies the top inset as top margin of the back and map buttons in both constraint sets.
	@Override
	public void onSelected(WindowInsetsCompat sessionStore, Insets insetsSnapshot)
	{
		var webFragment = (RiskAlertWebFragment) target;
		var startWebConstraintSet = webFragment.riskMotionLayout.getConstraintSet(R.id.startConstraintSet);
		var topInset = insetsSnapshot.top;
		if (startWebConstraintSet != null)
		{
			startWebConstraintSet.setMargin(R.id.backBtnLL, 3, topInset);
			startWebConstraintSet.setMargin(R.id.mapBtn, 3, topInset);
		}

		var endWebConstraintSet = webFragment.riskMotionLayout.getConstraintSet(R.id.endConstraintSet);
		if (endWebConstraintSet != null)
		{
			endWebConstraintSet.setMargin(R.id.backBtnLL, 3, topInset);
			endWebConstraintSet.setMargin(R.id.mapBtn, 3, topInset);
		}
	}
}
