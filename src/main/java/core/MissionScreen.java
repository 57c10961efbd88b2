/*
 * Runs a blocking goals screen over the owning scene until the right soft key ends it. While
 * GameScene.shopActive is set, keys go to the shop; otherwise they are handled on alternate
 * frames. Confirm first dismisses an explanation image. The screen then shows a six-row window
 * over 14 goals, each with a check mark for unlocked goals, and a scrollbar. Each pass repaints
 * the HUD, the panel, the menu animation and the overlay, then flushes and sleeps 30 ms.
 */
package core;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Sprite2;

final class MissionScreen {
	/**
	 * This only advances while the shop is closed.
	 */
	private int frameCounter;
	private boolean finished;
	private Sprite2 bigRectPanel;
	private Sprite2 girlRectPanel;
	private Sprite2 missionRectPanel;
	private Sprite goalText;
	private Sprite checkSprite;
	/**
	 * scrollOffset stays 0-8 and selectedIndex stays 0-13, so rows scrollOffset to scrollOffset+5
	 * never pass goal 13.
	 */
	private int scrollOffset;
	private int selectedIndex;
	private Image explainImage;
	private GameScene menu;

	/**
	 * owner supplies the canvas, graphics, shop, game data and overlay; menu supplies the HUD and
	 * menuAnim.
	 */
	private final GameScene owner;

	MissionScreen(GameScene owner,GameScene menu) {
		this.owner = owner;
		frameCounter =	0;
		this.menu = menu;

		// Each panel is centred on the screen once, here, and later paints at that position.
		bigRectPanel = Sprite2.load("bigrect", "/animation/newsprite/");
		bigRectPanel.setPosition(GameUtils.centerX(bigRectPanel.width),
				GameUtils.centerY(bigRectPanel.height));
		girlRectPanel = Sprite2.load("girlrect", "/animation/newsprite/");
		girlRectPanel.setPosition(GameUtils.centerX(girlRectPanel.width),
				GameUtils.centerY(girlRectPanel.height));
		missionRectPanel = Sprite2.load("missionrect", "/animation/newsprite/");
		missionRectPanel.setPosition(GameUtils.centerX(missionRectPanel.width),
				GameUtils.centerY(missionRectPanel.height));
		// text_goal2.png holds 14 stacked frames, one per goal. check.png holds two side-by-side
		// frames, and frame 1 marks an unlocked goal.
		goalText = GameUtils.createSprite("/images/text/text_goal2.png", 1, 14);
		checkSprite = GameUtils.createSprite("/images/check.png", 2, 1);

		explainImage = GameUtils.loadImage("/images/text/explain_goal.png");
	}
	final void loop(){
		int i, j;
		while(!this.finished){
			if (GameScene.shopActive) {
				i = this.owner.canvas.getKeyStates();
				this.owner.shop.handleKey(i);
			  } else if (this.frameCounter++ % 2 != 0) { // 每两帧处理一次按键
			    // The codes follow TitleScreen's: -7 is the right soft key, -5 confirm, -1 up and
			    // -2 down. -6 cycles the volume.
			    if ((i = this.owner.canvas.getKeyStates()) == -6) {
			    	owner.cycleVolume();
			    }
			    else if (i == -7)
			    {
			      finished = true;
			    } else if (i == -5) {
			      // Confirm only dismisses the explanation; once it is gone, confirm does nothing.
			      if (explainImage != null)
			        explainImage = null;
			    }
			    else if (i == -1)
			    {
			      // Moving above the top of the window pulls scrollOffset up with the selection.
			      selectedIndex -= 1;
			      if (selectedIndex < 0)
			        selectedIndex = 0;
			      if (selectedIndex < scrollOffset)
			        scrollOffset = selectedIndex;
			    }
			    else if (i == -2) {
			      // From selectedIndex 5 with offset 0, down gives 6, which is more than 0+5, so
			      // the offset becomes 1.
			      selectedIndex += 1;
			      if (selectedIndex >= 14)
			        selectedIndex = 13;
			      if (selectedIndex > scrollOffset + 5)
			        scrollOffset = (selectedIndex - 5);
			    }
			  }
			this.menu.drawHud();
			this.bigRectPanel.paint(this.owner.graphics, 0, 0);
			if (this.explainImage != null) {
				this.girlRectPanel.paint(this.owner.graphics, 0, 0);
				// The explanation is drawn at a fixed 82,58 inside girlRectPanel.
				this.owner.graphics.drawImage(this.explainImage, this.girlRectPanel.x + 82, this.girlRectPanel.y + 58, 
					0);
			}
			else {
				this.missionRectPanel.paint(this.owner.graphics, 0, 0);
				for (i = 0; i < 6; i++) {
					j = i + this.scrollOffset;
					// Stripes go on even goal numbers, not screen rows, so they move with the list
					// as it scrolls.
					if (j % 2 == 0) {
						this.owner.graphics.setColor(15262154);
						this.owner.graphics.fillRect(this.missionRectPanel.x + 22, this.missionRectPanel.y + 18 + i * 15, 110, 
							15);
			        }if (this.owner.gameData.unlocked[j])
			          this.checkSprite.setFrame(1);
			        else {
			          this.checkSprite.setFrame(0);
			        }this.checkSprite.setPosition(this.missionRectPanel.x + 32, this.missionRectPanel.y + 20 + i * 15);
			        this.checkSprite.paint(this.owner.graphics);
			        this.goalText.setFrame(j);
			        this.goalText.setPosition(this.missionRectPanel.x + 42, this.missionRectPanel.y + 20 + i * 15);
			        this.goalText.paint(this.owner.graphics);
			      }
			      this.owner.graphics.setColor(10718850);
			      this.owner.graphics.fillRect(this.missionRectPanel.x + 135, this.missionRectPanel.y + 20, 3, 80);
			      this.owner.graphics.setColor(6180420);
			      // The 34 px thumb starts at 80*scrollOffset/14 in an 80 px track. For example,
			      // offset 8 gives 45, ending at 79.
			      this.owner.graphics.fillRect(this.missionRectPanel.x + 135, this.missionRectPanel.y + 20 + 80 * this.scrollOffset / 14, 3, 34);
			    }
			    // These are painted last so the menu animation and overlay sit above the panels.
			    this.menu.menuAnim.paint(this.owner.graphics, 0, 0);
			    this.owner.paintOverlay(this.owner.graphics);
			    owner.canvas.flushGraphics();
				GameUtils.sleep(30);
			
		}
	}
	

}
