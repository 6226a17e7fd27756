/*
 * Groups the appearance settings of a callout: title and subtitle text sizes, their normal and
 * highlighted colors, left and right icons and an anchor. All fields are public and can be changed
 * after construction; toString lists each one, the anchor through its own toString.
 */
package com.ellaza.map;

/**
 * mark的类型参数
 *
 */
public final class CalloutStyle {

	public int titleSize;				//标题字体大小
	public int subtitleSize;			//子标题字体大小
	public int titleColor;				//标题区字体颜色(正常,下同)
	public int subtitleColor;			//子标题区字体颜色
	public int titleColorHighlighted;	//标题区字体颜色(高亮,下同)
	public int subtitleColorHighlighted;//子标题区字体颜色
	public int leftIcon;				//左图标
	public int rightIcon;				//右图标
	public Vector2DF anchor;			//锚点位置


	/**
	 * Parameters follow field order, with the anchor given as two floats that are wrapped into a
	 * new Vector2DF.
	 */
	private CalloutStyle(int titleSize, int subtitleSize, int titleColor, int subtitleColor,
						int titleColorHighlighted, int subtitleColorHighlighted, int leftIcon, int rightIcon, float anchorX, float anchorY) {
		this.titleSize = titleSize;
		this.subtitleSize = subtitleSize;
		this.titleColor = titleColor;
		this.subtitleColor = subtitleColor;
		this.titleColorHighlighted = titleColorHighlighted;
		this.subtitleColorHighlighted = subtitleColorHighlighted;
		this.leftIcon = leftIcon;
		this.rightIcon = rightIcon;
		this.anchor = new Vector2DF(anchorX, anchorY);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("CalloutStyle [");
		sb.append("titleSize=");
		sb.append(titleSize);
		sb.append(", subtitleSize=");
		sb.append(subtitleSize);
		sb.append(", titleColor=");
		sb.append(titleColor);
		sb.append(", subtitleColor=");
		sb.append(subtitleColor);
		sb.append(", titleColorHighlighted=");
		sb.append(titleColorHighlighted);
		sb.append(", subtitleColorHighlighted=");
		sb.append(subtitleColorHighlighted);
		sb.append(", leftIcon=");
		sb.append(leftIcon);
		sb.append(", rightIcon=");
		sb.append(rightIcon);
		sb.append(", anchor=");
		sb.append(anchor);
		sb.append("]");
		return sb.toString();
	}
	
}
