/*
 * Renders one calculation result as rounded grey rows of label, separator and value. The layout is
 * chosen by the view type set through setViewType, and the stored PriceItem is cast to the
 * matching record class. A caller sets the view type and the result before the canvas is painted,
 * and paint reads the decimal precision and the chosen frequencies from the MIDlet. The first
 * paint measures how many rows fit the screen height. The advanced property view uses that count
 * to split its fifteen rows into pages, which the up and down keys step through.
 */
package com.elbenia.financecalc.main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import unnamed.CalcRecord;
import unnamed.FinanceMath;
import unnamed.FormatUtil;
import unnamed.PriceItem;
import unnamed.PropertyRecord;

/**
 * Canvas that shows the result of a calculation, paged where the rows do not fit.
 */
public final class ResultCanvas extends Canvas implements CommandListener{
	      
	private FinanceCalcMIDlet midlet;
	
	private PriceItem result;
	
	/**
	 * Selects the layout in paint: 0 to 5 have their own cases, 6 draws only the background, and
	 * any other value draws an error box.
	 */
	private int viewType;
	
	private static int leftMargin = 5;
	
	private static int rightMargin = 5;
	
	private static int topMargin = 2;
	
	/**
	 * Static, so the width measured by the first instance is shared by all instances and is never
	 * recomputed.
	 */
	private static int cachedWidth = -1;
	
	/**
	 * -1 means not yet measured; the first paint sets it from the font height, and nothing resets
	 * it afterwards.
	 */
	private int rowsPerPage = -1;
	
	/**
	 * 1-based index of the shown page, kept between 1 and pageCount by keyPressed and reset to 1
	 * by Edit and Back.
	 */
	private int currentPage = 1;
	
	/**
	 * Indexed [column][row]: column 0 holds the label, 1 the separator and 2 the formatted value,
	 * for the fifteen rows of view type 2.
	 */
	private String[][] cells = new String[3][15];
	
	/**
	 * Starts at 1 and is recomputed only by the view type 2 branch of paint.
	 */
	private int pageCount = 1;
	
	/**
	 * Returns the screen width capped at 320 pixels, so on wider screens rows stay at most 320
	 * pixels wide, measured from the left.
	 */
	private int getContentWidth(){
		if(cachedWidth < 0){
			if(getWidth() > 320){
				cachedWidth = 320;
			}else{
				cachedWidth = getWidth();
			}
		}
		return cachedWidth;
	}
	
	/**
	 * Registers the canvas as the listener for its three commands; Edit is a SCREEN command, which
	 * commandAction routes to an input form.
	 */
	ResultCanvas(FinanceCalcMIDlet midlet){
		this.midlet = midlet;
		try {	    		
			this.setCommandListener(this);
			this.addCommand(new Command("Edit", Command.SCREEN, 1));
			this.addCommand(new Command("Back", Command.BACK, 2));
			this.addCommand(new Command("Exit", Command.EXIT, 3));
			
		} catch(Exception e){
            e.printStackTrace();
		}
	}
	
    protected final  void keyPressed(int keyCode) {
    	// next page on down (game action or raw code -2) and fire, previous page on up (game action or raw code -1) and left
    	int action = getGameAction(keyCode);
    	// Steps past the last or first page are ignored; pageCount only changes when paint runs
    	// for view type 2, so until then it keeps its previous value.
    	if(action == Canvas.DOWN || keyCode == -2 || action == Canvas.FIRE){
    		if(currentPage < pageCount){
    			currentPage++;
    		}
    	}else if(action == Canvas.UP || keyCode == -1 || action == Canvas.LEFT){
    		if(currentPage > 1){
    			currentPage--;
    		}
    	}
    	// serviceRepaints makes the pending paint finish before the key handler returns.
    	this.repaint();
    	this.serviceRepaints();
    }
    
    protected final  void keyReleased(int keyCode) {
    }
    
    protected final  void keyRepeated(int keyCode) {
    }

    protected final  void pointerDragged(int x, int y) {
    }

    protected final  void pointerPressed(int x, int y) {
    }

    protected final  void pointerReleased(int x, int y) {
    }
	
	/**
	 * Back and Edit reset the page so the next result starts at page 1. Back, and Edit in views
	 * other than 1 and 2, fall through to show the previous displayable, while Exit and unknown
	 * command types return early.
	 */
	public final void commandAction(Command c, Displayable d) {
		if(c.getCommandType() == Command.BACK){
			currentPage = 1;
			Display.getDisplay(midlet).setCurrent(null);
		}else if(c.getCommandType() == Command.EXIT){
			midlet.exitMIDlet();
			return;
		}else if(c.getCommandType() == Command.SCREEN){
			currentPage = 1;
			if(viewType == 2){
				midlet.switchDisplayable(null, midlet.getNewAdvPropertyCalcForm());
				return;
			}else if(viewType == 1){
				midlet.switchDisplayable(null, midlet.getNewPropertyCalcForm());
				return;
			}
		}else{
			return;
		}
		midlet.switchDisplayable(null, midlet.getPreviousDisplayable());
	}
	
	public final void paint(Graphics g) {
		int width = this.getWidth();
		int height = this.getHeight();

        g.setColor(244, 244, 244);
        g.fillRect(0, 0, width, height);
        g.setColor(12, 12, 12);

		int contentWidth = getContentWidth();

		// count how many rows fit on the screen
		if(rowsPerPage == -1){
			// Each row takes lineHeight + 2 pixels plus a 2 pixel gap, and the loop counts rows
			// while the screen still reaches the next row. Example: with lineHeight 16 and height
			// 100, the row tops are 2, 22, 42, 62 and 82; at a count of 5, rowTop is 122 and 100 >
			// 122 - 17 fails, so rowsPerPage is 5.
			int lineHeight = g.getFont().getHeight();
			int rowTop = topMargin;
			do{
				rowsPerPage++;
				rowTop += lineHeight + 2 + 2;
			}while(getHeight() > (rowTop - lineHeight - 1));
		}
		
		switch(viewType){
			case 0: // calculator result
			{
				CalcRecord cRecord = (CalcRecord) result;
				
				int lineHeight = g.getFont().getHeight();
				
				// n
				int[] rowTops = new int[4];
				drawRowBackgrounds(g, contentWidth, 4, lineHeight, rowTops);
				drawRow(g, "Time", " = ", FormatUtil.formatNumber("" + cRecord.getDuration(), midlet.getDecimalPlaces()) + " months", rowTops[0]);
				
				// ffv / fpv
				drawRow(g, "Value", " = ", FormatUtil.formatNumber("" + cRecord.getValue(), midlet.getDecimalPlaces()), rowTops[1]);

				// interest amount
				drawRow(g, "Interest", " = ", FormatUtil.formatNumber("" + cRecord.getInterest(), midlet.getDecimalPlaces()), rowTops[2]);
				
				// Contributions are the value minus the interest earned on it.
				String contributions = "" + (cRecord.getValue() - cRecord.getInterest());
			
				// cashflow / payment
				drawRow(g, "Contributions", " = ", FormatUtil.formatNumber(contributions, midlet.getDecimalPlaces()), rowTops[3]);
			}break;
			
			case 1: // property
			{
				PropertyRecord pRecord = (PropertyRecord) result;

				int lineHeight = g.getFont().getHeight();
				
				// frequency
				int[] rowTops = new int[5];
				drawRowBackgrounds(g, contentWidth, 5, lineHeight, rowTops);
				// Shows the label of the frequency selected in the property form, instead of a
				// separate value column.
				g.drawString("Frequency = " + midlet.getChPropertyRepaymentFrequency().getString(midlet.getChPropertyRepaymentFrequency().getSelectedIndex()), leftMargin + 2, rowTops[0] + 1, Graphics.TOP|Graphics.LEFT);
				
				// cashflow
				drawRow(g, "Cashflow", " = ", FormatUtil.formatNumber("" + pRecord.getCashflow(), midlet.getDecimalPlaces()), rowTops[1]);
				
				// repayments
				drawRow(g, "Repayments", " = ", FormatUtil.formatNumber("" + pRecord.getPayment(), midlet.getDecimalPlaces()), rowTops[2]);

				// net cashflow
				drawRow(g, "Net Cashflow", " = ", FormatUtil.formatNumber("" + (pRecord.getCashflow()-pRecord.getPayment()), midlet.getDecimalPlaces()), rowTops[3]);

				// yield
				drawRow(g, "Ann. Yield", " = ", FormatUtil.formatNumber("" + pRecord.getYield(), midlet.getDecimalPlaces()) + "%", rowTops[4]);
			}break;

			case 2: // advanced property, paged
			{
				PropertyRecord pRecord = (PropertyRecord) result;
				
				int lineHeight = g.getFont().getHeight();

				// rows hold label, separator and value
				cells[0][0] = "Value"; 							cells[1][0] = " = ";			cells[2][0] = FormatUtil.formatNumber("" + pRecord.getLoanAmount(), midlet.getDecimalPlaces());
				cells[0][1] = "Deposit"; 							cells[1][1] = " = ";			cells[2][1] = FormatUtil.formatNumber("" + pRecord.getDeposit(), midlet.getDecimalPlaces());
				cells[0][2] = "Stamp Duty"; 							cells[1][2] = " = ";			cells[2][2] = FormatUtil.formatNumber("" + pRecord.getStampDuty(), midlet.getDecimalPlaces());
				cells[0][3] = "Downpayment"; 							cells[1][3] = " = ";			cells[2][3] = FormatUtil.formatNumber("" + (pRecord.getDeposit() + pRecord.getStampDuty()), midlet.getDecimalPlaces());
				// Rows with an empty separator and value act as section headings.
				cells[0][4] = "<Annual Values>"; 							cells[1][4] = "";				cells[2][4] = "";
				// Both yield rows always use two decimals, while the money rows follow the
				// MIDlet's decimal setting.
				cells[0][5] = "Yield"; 							cells[1][5] = " = ";			cells[2][5] = FormatUtil.formatNumber("" + pRecord.getYield(), 2) + "%";
				cells[0][6] = "Outgoings"; 							cells[1][6] = " = ";			cells[2][6] = FormatUtil.formatNumber("" + pRecord.getOutgoings(), midlet.getDecimalPlaces());
				cells[0][7] = "Net Yield"; 							cells[1][7] = " = ";			cells[2][7] = FormatUtil.formatNumber("" + pRecord.getNetYield(), 2) + "%";
				String freq = midlet.getChAdvRepaymentFrequency().getString(midlet.getChAdvRepaymentFrequency().getSelectedIndex());
				cells[0][8] = "<" + freq + " Values>"; 							cells[1][8] = "";				cells[2][8] = "";
				cells[0][9] = "Cashflow"; 							cells[1][9] = " = ";			cells[2][9] = FormatUtil.formatNumber("" + pRecord.getCashflow(), midlet.getDecimalPlaces());
				cells[0][10] = "Repayments"; 							cells[1][10] = " = ";			cells[2][10] = FormatUtil.formatNumber("" + pRecord.getPayment(), midlet.getDecimalPlaces());
				cells[0][11] = "Net Cashflow"; 							cells[1][11] = " = ";			cells[2][11] = FormatUtil.formatNumber("" + (pRecord.getCashflow()-pRecord.getPayment()), midlet.getDecimalPlaces());
				cells[0][12] = "Adjusted " + freq; 							cells[1][12] = "";			cells[2][12] = "";
				// Annual outgoings divided by the periods per year of the chosen repayment
				// frequency give the outgoings per repayment period; the next row subtracts that
				// amount from the net cashflow.
				cells[0][13] = "Outgoings"; 							cells[1][13] = " = ";			cells[2][13] = FormatUtil.formatNumber("" + (pRecord.getOutgoings()/FinanceMath.periodsPerYear(midlet.getChAdvRepaymentFrequency().getSelectedIndex())), midlet.getDecimalPlaces());
				cells[0][14] = "Cashflow"; 							cells[1][14] = " = ";			cells[2][14] = FormatUtil.formatNumber("" + (pRecord.getCashflow()-pRecord.getPayment()-pRecord.getOutgoings()/FinanceMath.periodsPerYear(midlet.getChAdvRepaymentFrequency().getSelectedIndex())), midlet.getDecimalPlaces());

				// Example: rowsPerPage 4 gives ceil(15 / 4) = 4 pages, and page 4 shows rows 12 to
				// 14 because end is capped at 15.
				pageCount = (int) Math.ceil((double)cells[0].length / rowsPerPage);

				int start = (currentPage - 1) * rowsPerPage;
				int end = currentPage * rowsPerPage < cells[0].length ? currentPage * rowsPerPage : cells[0].length;
				
				int[] rowTops = new int[15];
				// Only end - start backgrounds are drawn, so the last page shows just its
				// remaining rows; drawRows then restarts the row tops at topMargin with the same
				// pitch.
				drawRowBackgrounds(g, contentWidth, end - start, lineHeight, rowTops);

				drawRows(g, start, end, lineHeight);
				
			}break;
			
			case 3: // loan
			{
				CalcRecord cRecord = (CalcRecord) result; 
				
				int lineHeight = g.getFont().getHeight();
				
				// frequency
				int[] rowTops = new int[7];
				drawRowBackgrounds(g, contentWidth, 7, lineHeight, rowTops);
				String freq = midlet.getChLoanRepaymentFrequency().getString(midlet.getChLoanRepaymentFrequency().getSelectedIndex());
				g.drawString("Frequency = " + freq, leftMargin + 2, rowTops[0] + 1, Graphics.TOP|Graphics.LEFT);
				
				// repayments
				drawRow(g, "Repayments", " = ", FormatUtil.formatNumber("" + cRecord.getPayment(), midlet.getDecimalPlaces()), rowTops[1]);
				
				// loan amount
				drawRow(g, "Loan", " = ", FormatUtil.formatNumber("" + cRecord.getPrincipal(), midlet.getDecimalPlaces()), rowTops[2]);

				// interest
				drawRow(g, "Interest", " = ", FormatUtil.formatNumber("" + cRecord.getInterest(), midlet.getDecimalPlaces()), rowTops[3]);
			
				// total spend
				cRecord.setValue(cRecord.getPrincipal() + cRecord.getInterest());
				// The value was just overwritten with principal plus interest, so the record now
				// holds the total paid, and the shares below divide by it.
				drawRow(g, "Total Paid", " = ", FormatUtil.formatNumber("" + cRecord.getValue(), midlet.getDecimalPlaces()), rowTops[4]);
				
				// Loan type index 0 shows the shares of principal and interest in the total; any
				// other type shows a fixed 0% and 100%.
				if(midlet.getChLoanType().getSelectedIndex() == 0){
					// % principal/interest
					drawRow(g, "Principal", " = ", FormatUtil.formatNumber("" + (cRecord.getPrincipal()/cRecord.getValue())*100, 2) + "%", rowTops[5]);
					
					// % interest
					drawRow(g, "Interest", " = ", FormatUtil.formatNumber("" + ((cRecord.getInterest()/cRecord.getValue())*100), 2) + "%", rowTops[6]);
				}else{

					// % principal/interest
					drawRow(g, "Principal", " = ", "0.00%", rowTops[5]);
					
					// % interest
					drawRow(g, "Interest", " = ", "100.00%", rowTops[6]);
				}
			}break;
			
			case 4: // interest only
			{
				CalcRecord cRecord = (CalcRecord) result; 
				
				int lineHeight = g.getFont().getHeight();
				
				int[] rowTops = new int[3];
				drawRowBackgrounds(g, contentWidth, 3, lineHeight, rowTops);
				
				// max amount
				g.setColor(0x000000);
				drawRow(g, "Max Amount", " = ", FormatUtil.formatNumber("" + cRecord.getPrincipal(), midlet.getDecimalPlaces()), rowTops[0]);
				
				// total interest
				drawRow(g, "Interest", " = ", FormatUtil.formatNumber("" + cRecord.getInterest(), midlet.getDecimalPlaces()), rowTops[1]);

				// contributions
				drawRow(g, "Contributions", " = ", FormatUtil.formatNumber("" + cRecord.getValue(), midlet.getDecimalPlaces()), rowTops[2]);
			}break;
			
			case 5: // saving
			{
				CalcRecord cRecord = (CalcRecord) result;
				
				int lineHeight = g.getFont().getHeight();
				
				int[] rowTops = new int[3];
				drawRowBackgrounds(g, contentWidth, 3, lineHeight, rowTops);
				
				// ffv / fpv
				drawRow(g, "Value Reached", " = ", FormatUtil.formatNumber("" + cRecord.getValue(), midlet.getDecimalPlaces()), rowTops[0]);

				// interest amount
				drawRow(g, "Interest Earned", " = ", FormatUtil.formatNumber("" + cRecord.getInterest(), midlet.getDecimalPlaces()), rowTops[1]);
				
				String contributions = "" + (cRecord.getValue() - cRecord.getInterest());
			
				// cashflow / payment
				drawRow(g, "Contributions", " = ", FormatUtil.formatNumber(contributions, midlet.getDecimalPlaces()), rowTops[2]);
			}break;
			
			// Draws nothing beyond the cleared background.
			case 6: // nothing to show
				break;
				
			default:
			{
				g.setColor(0, 0, 0);
				// Any unlisted view type shows this message and an outline inset 20 pixels at the
				// sides and 30 at the top and bottom.
				g.drawString("Unsupported function call!", 0, 0, Graphics.TOP|Graphics.LEFT);
				g.drawRect(20, 30, this.getWidth() - 40, this.getHeight() - 60);
			}
		}
	}
	
	/**
	 * Takes effect on the next paint; it neither resets currentPage nor requests a repaint.
	 */
	public final void setViewType(int viewType){
		this.viewType = viewType;
	}
	
	public final void setResult(PriceItem result){
		this.result = result;
	}
	
	/**
	 * Fills n rows from topMargin with a pitch of lineHeight + 4 and stores each row's top in
	 * rowTops, which must hold at least n entries (lineHeight 16 gives tops 2, 22, 42). It leaves
	 * the colour black for the text drawn afterwards.
	 */
	private void drawRowBackgrounds(Graphics g, int contentWidth, int n, int lineHeight, int[] rowTops){
		rowTops[0] = topMargin;
		g.setColor(0xdddddd);
		g.fillRoundRect(leftMargin, topMargin, contentWidth - leftMargin - rightMargin, lineHeight+2, 5, 5);
		for(int i = 1; i < n; i++){
			rowTops[i] = rowTops[i-1] + (lineHeight+2) + 2;
			g.fillRoundRect(leftMargin, rowTops[i], contentWidth - leftMargin - rightMargin, lineHeight+2, 5, 5);
		}
		g.setColor(0x000000);
	}

	/**
	 * Draws the label at the left of the row, the separator centred at half the content width and
	 * the value right-aligned inside the right margin, each 1 pixel below the row top.
	 */
	private void drawRow(Graphics g, String text1, String text2, String text3, int rowTop){

		int contentWidth = getContentWidth();

		g.drawString(text1, leftMargin + 2, rowTop + 1,  Graphics.TOP|Graphics.LEFT);
		g.drawString(text2, contentWidth/2, rowTop + 1,  Graphics.TOP|Graphics.HCENTER);
		g.drawString(text3, contentWidth - rightMargin - 2, rowTop + 1,  Graphics.TOP|Graphics.RIGHT);
	}
	
	/**
	 * Draws cell rows start to end - 1 from the top of the screen, matching the backgrounds drawn
	 * for end - start rows.
	 */
	private void drawRows(Graphics g, int start, int end, int lineHeight){

		int rowTop = topMargin;
		for(int i = start; i < end; i++){
			drawRow(g, cells[0][i], cells[1][i], cells[2][i], rowTop);
			rowTop += (lineHeight+2) + 2;
		}
	}
}
