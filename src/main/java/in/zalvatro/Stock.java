/*
 * Holds one stock item's listing data as plain strings, plus a boolean flag for whether the item
 * is selected. Every value is set at once through the all-arguments constructor. Each value can
 * later be read or replaced through the getters and setters, which store and return the references
 * unchanged with no checks. Values that look numeric, such as price, percentages and measurements,
 * stay text, so any arithmetic or sorting needs parsing by the caller.
 */
package in.zalvatro;

public class Stock{
    /**
     * The fields have no access modifier, so code in the same package can read and write them
     * directly, bypassing the accessors; all start as null until the constructor assigns them.
     */
    String stockid = null;
    String shape = null;
    String certificateno = null;
    String size = null;    
    String color = null;
    String clarity = null;
    String cut = null;
    String price = null;
    
    
    /**
     * Grading and measurement attributes, each stored exactly as passed, so an empty string and
     * null remain distinct values.
     */
    String SymmetryTitle = null;
    String PolishTitle = null;
    String DepthPercent = null;
    String TablePercent = null;
    String MeasLength = null;
    String MeasWidth = null;
    String MeasDepth = null;
    String GirdleSizeMin = null;
    String GirdleSizeMax = null;
    String GirdleConditionTitle = null;
    String CuletSizeTitle = null;
    String CuletConditionTitle = null;
    String FluorescenceColorTitle = null;
    String FluorescenceIntensityTitle = null;
    /**
     * Kept as a String rather than a boolean, so whatever text the caller supplies is stored and
     * returned unchanged.
     */
    String HasCertFile = null;
    String LabTitle = null;
    String FinalPrice = null;
    
    /**
     * The only non-string field; false unless the constructor or setSelected sets it.
     */
    boolean selected = false;

    /**
     * Arguments are positional and all but the last are Strings, so order matters and a swap still
     * compiles. After price come LabTitle and FinalPrice, and only then SymmetryTitle through
     * HasCertFile, which differs from the field declaration order; for example, a caller passing a
     * symmetry value ninth would store it as LabTitle.
     */
    public Stock(String stockid, String shape, String certificateno, String size,
			String color, String clarity, String cut, String price,
			String LabTitle,String FinalPrice, String SymmetryTitle, String PolishTitle,
			String DepthPercent, String TablePercent, String MeasLength,
			String MeasWidth, String MeasDepth, String GirdleSizeMin,
			String GirdleSizeMax, String GirdleConditionTitle,
			String CuletSizeTitle, String CuletConditionTitle,
			String FluorescenceColorTitle,
			String FluorescenceIntensityTitle, String HasCertFile,
			boolean selected) {
		// Explicit call to Object's constructor; it adds nothing beyond the implicit one.
		super();
		this.stockid = stockid;
		this.shape = shape;
		this.certificateno = certificateno;
		this.size = size;
		this.color = color;
		this.clarity = clarity;
		this.cut = cut;
		this.price = price;
		this.LabTitle=LabTitle;
		this.FinalPrice=FinalPrice;
		this.SymmetryTitle = SymmetryTitle;
		this.PolishTitle = PolishTitle;
		this.DepthPercent = DepthPercent;
		this.TablePercent = TablePercent;
		this.MeasLength = MeasLength;
		this.MeasWidth = MeasWidth;
		this.MeasDepth = MeasDepth;
		this.GirdleSizeMin = GirdleSizeMin;
		this.GirdleSizeMax = GirdleSizeMax;
		this.GirdleConditionTitle = GirdleConditionTitle;
		this.CuletSizeTitle = CuletSizeTitle;
		this.CuletConditionTitle = CuletConditionTitle;
		this.FluorescenceColorTitle = FluorescenceColorTitle;
		this.FluorescenceIntensityTitle = FluorescenceIntensityTitle;
		this.HasCertFile = HasCertFile;
		this.selected = selected;
	}

	/**
	 * Accessors return or overwrite the stored reference directly; a setter accepts null and the
	 * matching getter then returns null.
	 */
	public String getStockid() {
		return stockid;
	}
	public void setStockid(String stockid) {
		this.stockid = stockid;
	}
	public String getShape() {
		return shape;
	}
	public void setShape(String shape) {
		this.shape = shape;
	}
	public String getCertificateno() {
		return certificateno;
	}
	public void setCertificateno(String certificateno) {
		this.certificateno = certificateno;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getClarity() {
		return clarity;
	}
	public void setClarity(String clarity) {
		this.clarity = clarity;
	}
	public String getCut() {
		return cut;
	}
	public void setCut(String cut) {
		this.cut = cut;
	}

	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setLabTitle(String LabTitle) {
		this.LabTitle = LabTitle;
	}
	public String getLabTitle() {
		return LabTitle;
	}
	/**
	 * From FinalPrice on, the setters are grouped together and their matching getters follow
	 * further down.
	 */
	public void setFinalPrice(String FinalPrice) {
		this.FinalPrice = FinalPrice;
	}
	public void setSymmetryTitle(String SymmetryTitle) {
		this.SymmetryTitle = SymmetryTitle;
	}
	public void setPolishTitle(String PolishTitle) {
		this.PolishTitle = PolishTitle;
	}
	public void setDepthPercent(String DepthPercent) {
		this.DepthPercent = DepthPercent;
	}
	public void setTablePercent(String TablePercent) {
		this.TablePercent = TablePercent;
	}
	public void setMeasLength(String MeasLength) {
		this.MeasLength = MeasLength;
	}
	public void setMeasWidth(String MeasWidth) {
		this.MeasWidth = MeasWidth;
	}
	public void setMeasDepth(String MeasDepth) {
		this.MeasDepth = MeasDepth;
	}
	public void setGirdleSizeMin(String GirdleSizeMin) {
		this.GirdleSizeMin = GirdleSizeMin;
	}
	public void setGirdleSizeMax(String GirdleSizeMax) {
		this.GirdleSizeMax = GirdleSizeMax;
	}
	public void setGirdleConditionTitle(String GirdleConditionTitle) {
		this.GirdleConditionTitle = GirdleConditionTitle;
	}
	public void setCuletSizeTitle(String CuletSizeTitle) {
		this.CuletSizeTitle = CuletSizeTitle;
	}
	public void setCuletConditionTitle(String CuletConditionTitle) {
		this.CuletConditionTitle = CuletConditionTitle;
	}
	public void setFluorescenceColorTitle(String FluorescenceColorTitle) {
		this.FluorescenceColorTitle = FluorescenceColorTitle;
	}
	public void setFluorescenceIntensityTitle(String FluorescenceIntensityTitle) {
		this.FluorescenceIntensityTitle = FluorescenceIntensityTitle;
	}
	public void setHasCertFile(String HasCertFile) {
		this.HasCertFile = HasCertFile;
	}
	public String getFinalPrice() {
		return FinalPrice;
	}
	public String getSymmetryTitle() {
		return SymmetryTitle;
	}
	public String getPolishTitle() {
		return PolishTitle;
	}
	public String getDepthPercent() {
		return DepthPercent;
	}
	public String getTablePercent() {
		return TablePercent;
	}
	public String getMeasLength() {
		return MeasLength;
	}
	public String getMeasWidth() {
		return MeasWidth;
	}
	public String getMeasDepth() {
		return MeasDepth;
	}
	public String getGirdleSizeMin() {
		return GirdleSizeMin;
	}
	public String getGirdleSizeMax() {
		return GirdleSizeMax;
	}
	public String getGirdleConditionTitle() {
		return GirdleConditionTitle;
	}
	public String getCuletSizeTitle() {
		return CuletSizeTitle;
	}
	public String getCuletConditionTitle() {
		return CuletConditionTitle;
	}
	public String getFluorescenceColorTitle() {
		return FluorescenceColorTitle;
	}
	public String getFluorescenceIntensityTitle() {
		return FluorescenceIntensityTitle;
	}
	public String getHasCertFile() {
		return HasCertFile;
	}
	/**
	 * Reports the flag last set by the constructor or setSelected.
	 */
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
