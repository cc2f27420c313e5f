/*
 * Creates a static, invisible Box2D body holding two tall sensor strips that flank a horizontal
 * span of the given width, measured from position. No body type is set, so the body keeps Box2D's
 * default static type and never moves. Contacts with the strips are told apart by the
 * BODY_TYPE_BOUNDRY_WALL user data. destroy must be given the same World that built the body.
 */
package com.ixvito.sunnybunnies.component.playcomponent;

import android.graphics.PointF;

import com.ixvito.sunnybunnies.screen.PlayScreen;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class BoundryWall {
	private final static String TAG = "BoundryWall";
	
	private PointF position;

	private Body b2Body;

	public BoundryWall(World box2Dworld, PointF position, float width) {
		this.position = position;
		
		// 30 pixels per Box2D meter
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(position.x / PlayScreen.WORLD_SCALE, position.y / PlayScreen.WORLD_SCALE);
		b2Body = box2Dworld.createBody(bodyDef);

		PolygonShape fixtureShape = new PolygonShape();
		// Left strip: setAsBox takes half-extents, so this strip is 20 px wide and 2000 px tall,
		// centred 90 px left of position.
		fixtureShape.setAsBox(10.0f / PlayScreen.WORLD_SCALE, 1000.0f / PlayScreen.WORLD_SCALE, new Vec2(-90.0f / PlayScreen.WORLD_SCALE, 0.0f), 0.0f);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = fixtureShape;
		fixtureDef.restitution = 0.3f; // 30% bounce back
		fixtureDef.friction = 1.0f;
		// As a sensor the strip reports overlaps but does not push bodies back; the same
		// definition is reused below, so the right strip is a sensor too.
		fixtureDef.isSensor = true;

		b2Body.createFixture(fixtureDef);
		
		fixtureShape = new PolygonShape();
		// Right strip: 40 px wide, centred 100 px past the span's end; for width 300 it sits 400
		// px right of position.
		fixtureShape.setAsBox(20.0f / PlayScreen.WORLD_SCALE, 1000.0f / PlayScreen.WORLD_SCALE, new Vec2((100.0f + width) / PlayScreen.WORLD_SCALE, 0.0f), 0.0f);
		
		fixtureDef.shape = fixtureShape;
		
		b2Body.createFixture(fixtureDef);
		
		B2BodyUserData bodyUserData = new B2BodyUserData(B2BodyUserData.BODY_TYPE_BOUNDRY_WALL);
		b2Body.setUserData(bodyUserData);
	}
	
	public void destroy(World box2Dworld) {
		box2Dworld.destroyBody(b2Body);
	}
}
